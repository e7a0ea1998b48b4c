package com.vellator.pulsapedia.app;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Ganti PIN screen; it shows its title, from the manifest's label.
 */
public class ChangePinActivity extends AppCompatActivity {
}
