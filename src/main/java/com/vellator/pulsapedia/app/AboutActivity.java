package com.vellator.pulsapedia.app;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Tentang Kami screen; it shows its title, from the manifest's label.
 */
public class AboutActivity extends AppCompatActivity {
}
