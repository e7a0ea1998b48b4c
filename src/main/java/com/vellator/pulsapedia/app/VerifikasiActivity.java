package com.vellator.pulsapedia.app;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Verifikasi screen; it shows its title, from the manifest's label.
 */
public class VerifikasiActivity extends AppCompatActivity {
}
