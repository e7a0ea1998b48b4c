package com.vellator.pulsapedia.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.vellator.pulsapedia.app.fragment.UserFragment;

/**
 * Launcher screen; it hosts the account screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new UserFragment()).commit();
        }
    }

    /**
     * Forgets the stored login and closes the main screen.
     */
    public void doLogout() {
        getSharedPreferences("login", MODE_PRIVATE).edit().clear().apply();
        finish();
    }
}
