/**
 * Stand-in for the download request that the CS zone's download key sends, a paid SMS. A billing
 * service is not rebuilt here: this thread sends nothing and nothing is bought.
 */
public class MessageThread extends Thread {
    public void run() {
    }
}
