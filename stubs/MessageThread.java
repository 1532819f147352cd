// Stand-in for the download request that 下载 on the download list sends, a paid SMS. A billing
// service is not rebuilt here: this thread sends nothing and nothing is bought.
public class MessageThread extends Thread {
    /**
     * Because run returns at once, the thread ends as soon as it is started.
     */
    public void run() {
    }
}
