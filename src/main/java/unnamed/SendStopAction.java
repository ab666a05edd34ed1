package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.event.ChangeEvent;

final class SendStopAction implements ActionListener {

    private TrayMenu owner;

    SendStopAction(TrayMenu owner) {
        this.owner = owner;
    }

    /**
     * Reads an integer from ax.txt in the working directory. It posts to the frame a ChangeEvent
     * whose source holds code 18, that integer and a fixed string.
     */
    @Override
    public final void actionPerformed(ActionEvent event) {
        File currentFile = new File("ax.txt");
        FileInputStream in;
        try {
            in = new FileInputStream(currentFile);
            byte[] bytes = new byte[((int) currentFile.length())];
            in.read(bytes);
            in.close();
            String tempString = new String(bytes);
            // The whole file must parse as an int. "3" works, but "3\n" fails. Parse and file
            // errors end the action silently.
            int flag = Integer.parseInt(tempString);
            String temp = "md5:73aa8bf446fb32ebcf102fa90963c6ca";
            Object[] object = new Object[3];
            object[0] = 18;
            object[1] = flag;
            object[2] = temp;
            owner.context.stateChanged(new ChangeEvent(object));
        } catch (NumberFormatException e) {
            return;
        } catch (FileNotFoundException e) {
            return;
        } catch (IOException e) {
            return;
        }
    }
}
