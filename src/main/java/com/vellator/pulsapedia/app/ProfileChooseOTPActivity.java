package com.vellator.pulsapedia.app;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Ubah Profil screen; it shows its title, from the manifest's label.
 */
public class ProfileChooseOTPActivity extends AppCompatActivity {
}
