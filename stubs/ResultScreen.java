// Stand-in for the client of the online score board, where the game is listed under an id (107).
// That server cannot be reached here, so the submitted scores are kept on the phone, one
// RecordStore per game id, and the board lists them highest first.
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class ResultScreen implements CommandListener, RecordComparator {
    private Display display;
    private Displayable returnTo;

    public ResultScreen(Display display, Displayable returnTo) {
        this.display = display;
        this.returnTo = returnTo;
    }

    public void showBoard(int id) {
        Form board = new Form("\u79ef\u5206\u699c");
        try {
            RecordStore store = RecordStore.openRecordStore("Scores" + id, true);
            RecordEnumeration scores = store.enumerateRecords(null, this, false);
            for (int rank = 1; scores.hasNextElement(); rank++) {
                board.append(rank + ". " + new String(scores.nextRecord()) + "\n");
            }
            scores.destroy();
            store.closeRecordStore();
        } catch (Exception e) {
        }
        board.addCommand(new Command("\u8fd4\u56de", Command.BACK, 1));
        board.setCommandListener(this);
        this.display.setCurrent(board);
    }

    public void submitScore(int id, int score) {
        try {
            RecordStore store = RecordStore.openRecordStore("Scores" + id, true);
            byte[] record = Integer.toString(score).getBytes();
            store.addRecord(record, 0, record.length);
            store.closeRecordStore();
        } catch (Exception e) {
        }
        this.showBoard(id);
    }

    public int compare(byte[] first, byte[] second) {
        int difference = Integer.parseInt(new String(second)) - Integer.parseInt(new String(first));
        if (difference < 0) {
            return PRECEDES;
        }
        return difference > 0 ? FOLLOWS : EQUIVALENT;
    }

    public void commandAction(Command command, Displayable displayable) {
        this.display.setCurrent(this.returnTo);
    }
}
