/*
 * A modal dialog that collects a run time and an auto-run switch for one distribution task. The
 * constructor lays out its components at fixed pixel positions and attaches listeners to the two
 * buttons, the Escape key, the time field's text changes and the Enter key in that field. The
 * caller fills the fields with setValues before showing the dialog, then reads isConfirmed,
 * getTime and isAutoRun once it closes. The static helpers work on a dialog instance: confirmInput
 * validates the time and sets confirmed only when validation passes, clearError empties the error
 * line, and closeDialog closes without touching confirmed.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * 为某一个分发任务指定一个自动运行的时间的对话框。
 */


public final class AutoRunDialog extends JDialog
{

    /**
     * 点击此按钮确定设置。
     */

    private JButton okButton = new JButton( "确定" ) ;

    /**
     * 点击此按钮取消设置。
     */

    private JButton cancelButton = new JButton( "取消" ) ;

    /**
     * 输入的时间通过校验并被确认后为true，默认为false。
     */

    boolean confirmed = false ;

    /**
     * 运行的时间。
     */

    JTextField timeField = new JTextField() ;

    /**
     * 是否启动自动运行。默认是否。
     */

    private JCheckBox autoRunBox = new JCheckBox("启动自动运行") ;

    /**
     * 任务的名字。
     */

    private JLabel taskNameLabel = new JLabel() ;

    /**
     * 显示错误信息。
     */

    JLabel errorLabel = new JLabel() ;

    public AutoRunDialog( Frame frame , String taskName , boolean is_auto_run )
    {
        // Modal, so setVisible(true) blocks the caller until the dialog is disposed; isConfirmed
        // and getTime are read after that.
        super( frame , taskName , true ) ;

        try
        {
            // Closing from the title bar disposes the dialog, which also ends the modal wait, and
            // confirmed keeps its default of false.
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);

            JPanel topPanel = new JPanel() ;
            topPanel.setBorder( BorderFactory.createEmptyBorder( 10 , 10 , 10 , 10 ) ) ;
            // With a null layout, components get no size from a layout manager, so every child
            // added below needs its own setBounds or it stays zero-sized and invisible.
            topPanel.setLayout(null) ;

            getContentPane().add( topPanel , BorderLayout.CENTER ) ;

            JLabel tipsLabel = new JLabel() ;
            tipsLabel.setText( "<html>为您的分发任务指定自动运行的时间，当到达<br>" +
                               "指定时间时，分发任务自动启动。</html>" ) ;

            topPanel.add(tipsLabel) ;
            tipsLabel.setBounds( 10 , 10 , 300 , 40 ) ;

            JLabel taskLabel = new JLabel("任务名:") ;
            topPanel.add(taskLabel) ;
            taskLabel.setBounds( 10 , 60 , 100 , 20 ) ;

            topPanel.add(taskNameLabel) ;
            taskNameLabel.setBounds( 120 , 60 , 300 , 20 ) ;

            JLabel timeLabel = new JLabel("运行时间:") ;
            topPanel.add(timeLabel) ;
            timeLabel.setBounds( 10 , 90 , 100 , 20 ) ;

            topPanel.add(timeField) ;
            timeField.setBounds( 120 , 90 , 200 , 25 ) ;

            JLabel formatLabel = new JLabel( "<html>输入的时间格式是:HH:mm:ss，<br>" +
                                             "例如:15:25:40。</html>" );
            topPanel.add(formatLabel) ;
            formatLabel.setBounds( 120 , 120 , 300 , 40 ) ;

            topPanel.add(autoRunBox) ;
            autoRunBox.setBounds( 120 , 165 , 200 , 20 ) ;

            topPanel.add(errorLabel) ;
            errorLabel.setBounds( 10 , 185 , 300 , 25 ) ;
            // The error line starts empty and stays out of sight until confirmInput puts a message
            // in it.
            errorLabel.setForeground( Color.red ) ;

            JSeparator sepa = new JSeparator() ;
            topPanel.add(sepa) ;
            sepa.setBounds( 2 , 220 , 400 , 2 ) ;
            
            JPanel buttonPanel = new JPanel( new FlowLayout(FlowLayout.RIGHT ) ) ;

            buttonPanel.add( okButton ) ;
            buttonPanel.add( cancelButton );

            okButton.setPreferredSize( new Dimension( 80 , 25 ) );
            cancelButton.setPreferredSize( new Dimension( 80 , 25 ) );

            getContentPane().add( buttonPanel , BorderLayout.SOUTH ) ;
            buttonPanel.setPreferredSize( new Dimension( 100 , 40 ) );

            setResizable(false);

            okButton.addActionListener(new StopActionListener(this));
            cancelButton.addActionListener(new StartActionListener(this));

            InputBoxListener listener = new InputBoxListener(this) ;
            timeField.getDocument().addDocumentListener(listener);

            pack();
            // The fixed 400 by 300 size replaces whatever size pack computed, so the absolutely
            // placed children, which reach down to y = 222, fit above the button row.
            setSize( 400 , 300 ) ;
        } catch(Exception ex) {
        }

        // WHEN_IN_FOCUSED_WINDOW makes Escape fire no matter which child inside the dialog has
        // focus.
        getRootPane().registerKeyboardAction(new AutoRunDialogAction(this), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                                             JComponent.WHEN_IN_FOCUSED_WINDOW);

        // A JTextField fires an ActionEvent when Enter is pressed in it, so this listener runs on
        // Enter in the time field.
        timeField.addActionListener(new PanelRefreshListener(this));
    }

    /**
     * 设置显示的值。
     */

    public final void setValues( String taskName , boolean is_auto_run , String time )
    {
        // The task name is shown in the label here, while the constructor's taskName only becomes
        // the window title.
        taskNameLabel.setText( taskName ) ;
        timeField.setText( time ) ;
        autoRunBox.setSelected( is_auto_run ) ;
    }


    /**
     * 返回是否启动自动运行。
     */

    protected final boolean isAutoRun()
    {
        return autoRunBox.isSelected() ;
    }


    /**
     * 返回自动启动的时间。
     */

    protected final String getTime()
    {
        // Surrounding spaces are trimmed, so a field with only blanks gives an empty string.
        return timeField.getText().trim() ;
    }

    /**
     * 返回输入是否已通过校验并被确认。
     */

    protected final boolean isConfirmed()
    {
        return confirmed ;
    }

    /**
     * 关闭对话框。
     */

    static void closeDialog( AutoRunDialog dialog )
    {
        // The dialog is hidden and then disposed, and confirmed is left as it was, so a cancelled
        // dialog reports false.
        dialog.setVisible(false) ;
        dialog.dispose() ;
    }

    /**
     * 校验输入的时间，有错误时显示错误信息，否则确认并关闭对话框。
     */

    static void confirmInput( AutoRunDialog dialog )
    {
        // validateTime returns null for an acceptable time and an error message otherwise. It gets
        // the raw field text, untrimmed.
        String error = FormatUtil.validateTime( dialog.timeField.getText() ) ;

        if ( error != null )
        {
            dialog.errorLabel.setText( error ) ;
            // On error the dialog stays open and confirmed stays false.
            return ;
        }

        // confirmed is set before hiding, so the caller blocked in setVisible(true) already sees
        // true when the modal wait ends.
        dialog.confirmed = true ;
        dialog.setVisible(false) ;
        dialog.dispose() ;
    }

    /**
     * 清除显示的错误信息。
     */

    static void clearError( AutoRunDialog dialog )
    {
        // The label is reset only when it holds text, so repeated calls on a clean label do
        // nothing.
        if ( dialog.errorLabel.getText().length() > 0 )
          dialog.errorLabel.setText( "" ) ;
    }
}
