/*
 * Shows a sign-up form whose birthday field is filled through a date picker and whose submit
 * button checks the fields in order, stopping at the first problem with a toast. The calendar
 * field holds the picked date: the picker opens on it and updateBirthDayText formats it into the
 * birthday field. A submission that passes every check only shows the entered values in a toast.
 * The forgot-password and terms links also only show toasts.
 */
package me.seeme.app.android.account;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import me.seeme.app.android.R;
import me.seeme.app.android.custom.CastBaseActivity;
import me.seeme.app.android.network.ApiClient;

public class SingUPActivity extends CastBaseActivity {
    /* --- variable --- */
    Context context;

    /* --- control --- */
    ApiClient apiClient;
    EditText nameInput;
    EditText birthDayInput;
    EditText emailInput;
    EditText passwordInput;
    CheckBox agreeCheckBox;
    Button signUpButton;
    /**
     * Starts at the current date and keeps the last picked date, so reopening the picker shows
     * that choice.
     */
    Calendar calendar;

    /* --- custom --- */
    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.sign_up));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        nameInput = (EditText) findViewById(R.id.edtName);
        birthDayInput = (EditText) findViewById(R.id.edtBirthDay);
        emailInput = (EditText) findViewById(R.id.edtEmail);
        passwordInput = (EditText) findViewById(R.id.edtPassword);
        agreeCheckBox = (CheckBox) findViewById(R.id.chkAgree);
        signUpButton = (Button) findViewById(R.id.btnSignUP);

        /* Set DatePicker */
        calendar = Calendar.getInstance();
        // The month arrives zero-based from the picker and is stored as it is, matching
        // Calendar.MONTH numbering.
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                /* Update Date Text */
                updateBirthDayText();
            }
        };

        /* Date Picker Action */
        birthDayInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the date held in calendar, which is today's date until one
                // is picked.
                new DatePickerDialog(context, date, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        /* Sign UP Action */
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in field order and the first empty field returns early; trim makes
                // input of only spaces count as empty.
                if (nameInput.getText().toString().trim().equals("")) {
                    Toast.makeText(context, getString(R.string.login_validate_name), Toast.LENGTH_SHORT).show();
                    nameInput.requestFocus();
                    return;
                }

                if (birthDayInput.getText().toString().trim().equals("")) {
                    Toast.makeText(context, getString(R.string.login_validate_birth), Toast.LENGTH_SHORT).show();
                    birthDayInput.setFocusable(true);
                    return;
                }

                if (emailInput.getText().toString().trim().equals("")) {
                    Toast.makeText(context, getString(R.string.login_validate_email), Toast.LENGTH_SHORT).show();
                    emailInput.requestFocus();
                    return;
                }

                if (passwordInput.getText().toString().trim().equals("")) {
                    Toast.makeText(context, getString(R.string.login_validate_password), Toast.LENGTH_SHORT).show();
                    passwordInput.requestFocus();
                    return;
                }

                // The agreement box is checked last, so its toast appears only once every text
                // field is filled.
                if (!agreeCheckBox.isChecked()) {
                    Toast.makeText(context, getString(R.string.accept), Toast.LENGTH_SHORT).show();
                    agreeCheckBox.setFocusable(true);
                    return;
                }

                Toast.makeText(context, String.format("Nick Name : %s\nDate of Birth : %s\nEmail : %s\nPassword : %s", nameInput.getText().toString().trim(), birthDayInput.getText().toString().trim(), emailInput.getText().toString().trim(), passwordInput.getText().toString().trim()), Toast.LENGTH_SHORT).show();
            }
        });

        /* Forgot Password Action */
        TextView forgotPassword = (TextView) findViewById(R.id.tvForgotPassword);
        forgotPassword.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, getString(R.string.forgot_password), Toast.LENGTH_SHORT).show();
            }
        });

        /* Terms Action */
        TextView terms = (TextView) findViewById(R.id.tvTerms);
        terms.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, getString(R.string.terms), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateBirthDayText() {
        // Locale.US keeps the digits in the pattern ASCII. For example, 5 March 1990 is written as
        // 05/03/90.
        String myFormat = "dd/MM/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        birthDayInput.setText(sdf.format(calendar.getTime()));
    }

    /* --- override --- */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sing_up);

        // context is set before initViews because the listeners created there use it for toasts
        // and the date picker.
        context = SingUPActivity.this;

        apiClient = new ApiClient(context);

        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow, enabled in initViews, closes this screen; the event is still
        // passed to the superclass.
        if (id == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }

}
