package com.vellator.pulsapedia.app;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Reset PIN screen; it shows its title, from the manifest's label.
 */
public class ResetPinChooseOTPActivity extends AppCompatActivity {
}
