/*
 * Gates the app behind a password screen: the typed text is hashed with MyUtils.MD5 and compared
 * with the value from Settings.getPassword, and a match opens MainActivity and closes this screen.
 * The forgot-password text opens a dialog that shows the stored security question. A matching
 * answer overwrites the question, answer and password settings with "0" and continues to
 * MainActivity. The dialog's other button leads to a yes/no confirmation that wipes the database
 * through DatabaseHelper and relaunches the app. Both click targets share one onClick handler that
 * dispatches on the view id.
 */
package com.norsabex.mymoneymanager.Activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norsabex.mymoneymanager.R;
import com.norsabex.mymoneymanager.controller.MyUtils;
import com.norsabex.mymoneymanager.controller.Settings;
import com.norsabex.mymoneymanager.model.DatabaseHelper;

/**
 * Serves as its own click listener, so initialize must register it on both views before any click
 * can reach onClick.
 */
public class PasswordActivity extends Activity implements View.OnClickListener {

    EditText passwordInput;
    Button startButton;
    TextView forgotPasswordText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        initialize();
    }

    /**
     * Looks up the three views from activity_password, so it has to run after setContentView in
     * onCreate; before that, findViewById finds nothing.
     */
    private void initialize() {

        passwordInput = (EditText) findViewById(R.id.et_password);
        startButton = (Button) findViewById(R.id.b_start);
        forgotPasswordText = (TextView) findViewById(R.id.tv_forgot_password);
        startButton.setOnClickListener(this);
        forgotPasswordText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Only the start button and the forgot-password text are registered here, so any other id
        // falls through the switch and is ignored.
        switch (view.getId()) {

            case R.id.b_start:
                verifyPasswordAndLogin();
                break;
            case R.id.tv_forgot_password:
                recoverPasswordPopup();
                break;
        }
    }

    /**
     * Builds the recovery dialog in code: a vertical LinearLayout padded by MyUtils.dpToPx(10),
     * holding the question text and an empty answer field. The positive button checks the answer;
     * the negative button recovers nothing and instead asks whether to erase all data.
     */
    private void recoverPasswordPopup() {

        // create alert dialog
        AlertDialog.Builder questionBuilder = new AlertDialog.Builder(this);
        // set title
        questionBuilder.setTitle(getResources().getString(
                R.string.pref_title_recover_password));
        // create layout for dialog
        LinearLayout questionDialogLayout = new LinearLayout(this);
        questionDialogLayout.setOrientation(LinearLayout.VERTICAL);
        questionDialogLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Integer padding = MyUtils.dpToPx(10);
        questionDialogLayout.setPadding(padding, padding, padding, padding);
        // create textview with question
        final TextView questionTitle = new TextView(this);
        // The question shown is whatever string Settings holds, read again each time the dialog
        // opens.
        String question = Settings.getPasswordQuestion(this);
        questionTitle.setText(question);
        questionTitle.setTextSize(18);
        // create edittext with answer
        final EditText answerField = new EditText(this);
        // add textview and edittext to layout
        questionDialogLayout.addView(questionTitle);
        questionDialogLayout.addView(answerField);
        // add layout to builder
        questionBuilder.setView(questionDialogLayout);
        // create buttons for builder
        questionBuilder.setPositiveButton(R.string.button_ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // get values of edittextfield
                        String answer = answerField.getText().toString();
                        // get recover password from settings
                        String savedAnswer = Settings
                                .getPasswordRecover(PasswordActivity.this);
                        // Both sides are lowercased before comparing, so "Paris" and "paris"
                        // match, but whitespace is not trimmed, so "paris " does not. On a match
                        // the question, the answer and the password are each overwritten with the
                        // string "0" before MainActivity starts.
                        if (answer.toLowerCase().equals(savedAnswer.toLowerCase())) {
                            // reset password values
                            Settings.setPasswordQuestion(PasswordActivity.this,
                                    "0");
                            Settings.setPasswordRecover(
                                    PasswordActivity.this, "0");
                            Settings.setPassword(PasswordActivity.this,
                                    "0");
                            Toast.makeText(
                                    PasswordActivity.this,
                                    getResources().getString(
                                            R.string.password_removed),
                                    Toast.LENGTH_LONG).show();
                            Intent mainIntent = new Intent(
                                    PasswordActivity.this, MainActivity.class);
                            // finish() removes this screen from the back stack, so Back from
                            // MainActivity does not return to the password prompt.
                            startActivity(mainIntent);
                            finish();
                        } else {
                            // inform user of incorrect answer
                            Toast.makeText(
                                    PasswordActivity.this,
                                    getResources().getString(
                                            R.string.secret_answer_incorrect),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
        questionBuilder.setNegativeButton(R.string.reset_data,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // This confirmation uses the framework android.app.AlertDialog, unlike the
                        // support-library builder of the outer dialog. It is cancelable, and No
                        // only cancels it, leaving the data untouched.
                        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(
                                PasswordActivity.this);

                        dialogBuilder.setMessage(getResources().getString(
                                R.string.message_reset_data));
                        dialogBuilder.setTitle(getResources().getString(
                                R.string.reset_data));
                        dialogBuilder.setCancelable(true);

                        dialogBuilder.setPositiveButton(getResources()
                                        .getString(R.string.yes),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        DatabaseHelper database = new DatabaseHelper(
                                                PasswordActivity.this);

                                        // The database is opened, emptied with cleanDatabase and
                                        // closed before the app restarts, so the relaunched
                                        // screens read the emptied data.
                                        database.open();
                                        database.cleanDatabase();
                                        database.close();
                                        finish();
                                        // The package's launch intent restarts the app at its
                                        // launcher activity, and FLAG_ACTIVITY_CLEAR_TOP clears
                                        // activities above it if it is already in the task. The
                                        // finish() call before this only schedules this activity
                                        // to close, so startActivity still works from it.
                                        Intent i = getBaseContext()
                                                .getPackageManager()
                                                .getLaunchIntentForPackage(
                                                        getBaseContext()
                                                                .getPackageName()
                                                );

                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(i);
                                    }
                                }
                        );

                        dialogBuilder.setNegativeButton(getResources()
                                        .getString(R.string.no),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {

                                        dialog.cancel();
                                    }
                                }
                        );

                        android.app.AlertDialog deleteDialog = dialogBuilder.create();
                        deleteDialog.show();
                    }
                });
        // show dialog
        questionBuilder.show();
    }

    /**
     * Hashes the typed text with MyUtils.MD5 and compares it with the stored value, which
     * therefore has to be saved in the same hashed form; a stored plain-text password would never
     * match.
     */
    private void verifyPasswordAndLogin() {

        // get password edtitext
        String insertedPassword = passwordInput.getText().toString();
        // generate md5 hash
        insertedPassword = MyUtils.MD5(insertedPassword);
        String savedPassword = Settings.getPassword(this);
        if (insertedPassword.equals(savedPassword)) {
            // start new activity
            Intent mainIntent = new Intent(PasswordActivity.this,
                    MainActivity.class);
            startActivity(mainIntent);
            finish();
        } else {
            // inform user of incorrect password
            Toast.makeText(this,
                    getResources().getString(R.string.password_incorrect),
                    Toast.LENGTH_SHORT).show();
            // On failure the field is emptied and loses focus, so the next attempt starts from a
            // blank input.
            passwordInput.setText("");
            passwordInput.clearFocus();
        }
    }
}
