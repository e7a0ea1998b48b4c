package com.vellator.pulsapedia.app;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Deposit screen; it shows its title, from the manifest's label.
 */
public class DepositActivity extends AppCompatActivity {
}
