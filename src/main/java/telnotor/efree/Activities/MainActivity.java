package telnotor.efree.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import models.AppConfig;

import telnotor.efree.R;

import utils.AppUtils;

public class MainActivity extends AppCompatActivity {
    public static TextView tvPoints;
    public static TextView tvPoints2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.initActivity(this);
        setContentView(R.layout.activity_main);

        tvPoints = findViewById(R.id.tvPoints);
        tvPoints2 = findViewById(R.id.tvPoints2);
        tvPoints.setText("" + AppConfig.getUser().getAllPoints());
        tvPoints2.setText("" + (AppConfig.getUser().getExtraPoints() - Integer.parseInt(getString(R.string.cryp43))));

        Button bClaim = findViewById(R.id.bClaim);
        bClaim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, ClaimMoneyActivity.class));
            }
        });
    }
}
