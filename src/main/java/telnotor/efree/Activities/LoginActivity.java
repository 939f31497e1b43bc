package telnotor.efree.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

import models.AppConfig;

import telnotor.efree.R;

import utils.AppUtils;

public class LoginActivity extends AppCompatActivity {
    Context context;
    EditText etEmail;
    EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.initActivity(this);
        setContentView(R.layout.activity_login);
        context = this;

        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        Button bLogin = findViewById(R.id.bLogin);
        bLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String email = etEmail.getText().toString().trim();
                String password = etPassword.getText().toString();
                if (email.equals("")) {
                    AppUtils.showMessage(context, "Empty Email");
                } else if (password.equals("")) {
                    AppUtils.showMessage(context, "Empty Password");
                } else {
                    FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password).addOnCompleteListener(LoginActivity.this, task -> {
                        if (task.isSuccessful()) {
                            // LogoActivity loads the account and opens the main screen
                            AppConfig.setSavedEmail(context, email);
                            startActivity(new Intent(context, LogoActivity.class));
                            finish();
                        } else {
                            AppUtils.showMessage(context, "" + task.getException());
                        }
                    });
                }
            }
        });
    }
}
