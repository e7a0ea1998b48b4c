package com.vellator.pulsapedia.app;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Downline screen; it shows its title, from the manifest's label.
 */
public class DownlineActivity extends AppCompatActivity {
}
