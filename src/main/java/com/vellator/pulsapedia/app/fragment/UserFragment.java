/*
 * Builds the logged-in user's account screen. It fills the agent code, name and phone from the
 * "login" shared preferences, shows the stored photo through Picasso, and fetches the commission
 * total from the user endpoint. Buttons open other activities, start the image picker, post a
 * commission withdrawal or call MainActivity.doLogout. Picking a photo runs changeProfilePicture,
 * then onActivityResult, then uploadPhoto. IsActive is set in onAttach and cleared in onDetach; it
 * gates view binding and every network reply, and onResume and the callbacks rely on the view
 * fields bound in onViewCreated.
 */
package com.vellator.pulsapedia.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.esafirm.imagepicker.features.ImagePicker;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.vellator.pulsapedia.app.AboutActivity;
import com.vellator.pulsapedia.app.ChangePinActivity;
import com.vellator.pulsapedia.app.DepositDetailActivity;
import com.vellator.pulsapedia.app.DownlineActivity;
import com.vellator.pulsapedia.app.FaqActivity;
import com.vellator.pulsapedia.app.MainActivity;
import com.vellator.pulsapedia.app.ProfileChooseOTPActivity;
import com.vellator.pulsapedia.app.R;
import com.vellator.pulsapedia.app.ResetPinChooseOTPActivity;
import com.vellator.pulsapedia.app.VerifikasiActivity;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class UserFragment extends Fragment {

  Context mContext;

  private ImageView profile_picture;
  private TextView id_text;
  private TextView nama_text;
  private TextView email_text;
  private TextView phone_text;
  private TextView kota_text;
  /**
   * Starts unset; generateKomisi fills it once the user endpoint replies.
   */
  private TextView komisi_text;

  private Button upload_photo_button;

  private Button ubah_profil_button;
  private Button change_pin_button;
  /**
   * Bound to R.id.komisi_button; a click posts a withdrawal through tarikKomisi.
   */
  private Button tarik_komisi;
  private Button reset_pin_button;
  private Button faq_button;
  private Button about_us_button;
  private Button verifikasi_button;
  private Button downline_button;
  private Button logout_button;
  // True while the fragment is attached to a context
  private boolean IsActive = false;


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Passes false because the fragment manager adds the returned view to the container itself.
    return inflater.inflate(R.layout.fragment_account, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // Binding, listeners and the first data fill all happen only while the fragment is attached.
    if (IsActive) {
      // getView() here returns the view just made by onCreateView, the same object as the view
      // parameter.
      this.id_text = getView().findViewById(R.id.id_text);
      this.nama_text = getView().findViewById(R.id.nama_text);
      this.email_text = getView().findViewById(R.id.email_text);
      this.phone_text = getView().findViewById(R.id.phone_text);
      this.ubah_profil_button = getView().findViewById(R.id.ubah_profil_button);
      this.faq_button = getView().findViewById(R.id.faq_button);
      this.about_us_button = getView().findViewById(R.id.about_us_button);
      this.logout_button = getView().findViewById(R.id.logout_button);
      this.change_pin_button = getView().findViewById(R.id.change_pin_button);
      this.downline_button = getView().findViewById(R.id.downline_button);
      this.komisi_text = getView().findViewById(R.id.komisi_text);
      this.tarik_komisi = getView().findViewById(R.id.komisi_button);
      this.reset_pin_button = getView().findViewById(R.id.reset_pin_button);
      this.verifikasi_button = getView().findViewById(R.id.verifikasi_button);
      this.profile_picture = getView().findViewById(R.id.profile_picture);

      this.upload_photo_button = getView().findViewById(R.id.upload_photo_button);

      // The picker started here returns its result to this fragment's onActivityResult.
      upload_photo_button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          changeProfilePicture();
        }
      });

      change_pin_button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Intent intent = new Intent(UserFragment.this.getContext(), ChangePinActivity.class);
          startActivity(intent);
        }
      });

      verifikasi_button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Intent intent = new Intent(UserFragment.this.getContext(), VerifikasiActivity.class);
          startActivity(intent);
        }
      });

      ubah_profil_button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Intent intent = new Intent(UserFragment.this.getContext(), ProfileChooseOTPActivity.class);
          startActivity(intent);

        }
      });

      // Goes through reset_pin, which opens ResetPinChooseOTPActivity.
      reset_pin_button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          reset_pin();
        }
      });

      tarik_komisi.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          tarikKomisi();
        }
      });

      downline_button.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          Intent intent = new Intent(UserFragment.this.getContext(), DownlineActivity.class);
          startActivity(intent);

        }
      });

      faq_button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Intent intent = new Intent(UserFragment.this.getContext(), FaqActivity.class);
          startActivity(intent);

        }
      });

      about_us_button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Intent intent = new Intent(UserFragment.this.getContext(), AboutActivity.class);
          startActivity(intent);

        }
      });

      logout_button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Needs the hosting activity to be MainActivity; with any other host the cast throws
          // ClassCastException.
          MainActivity activity = (MainActivity) getContext();
          activity.doLogout();
        }
      });

      if (IsActive) {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("login", Context.MODE_PRIVATE);

        // When the key is missing, "-" is shown; the empty-string prefix turns the value into
        // text.
        id_text.setText("" + sharedPreferences.getString("kode_agen", "-"));

        nama_text.setText("" + sharedPreferences.getString("name", "-"));

        phone_text.setText("" + sharedPreferences.getString("phone", "-"));

        // Loads the photo only when the stored path is not blank after trimming, so the layout's
        // own image stays otherwise. The trimmed path is appended after the API host's base
        // address.
        if (!sharedPreferences.getString("photo", "").toString().trim().equals("")) {
          Picasso.with(getContext()).load("https://api.host.example/" + sharedPreferences.getString("photo", "").toString().trim()).into(profile_picture);
        }
        // Only starts the request; komisi_text changes later, in the callback.
        generateKomisi();
      }
    }
  }

  @Override
  public void onAttach(Context context) {
    // Set before the fragment gets a view, so onViewCreated sees true.
    IsActive = true;
    super.onAttach(context);
    this.mContext = context;
  }

  @Override
  public void onDetach() {
    // Cleared first, so network replies that arrive after this point skip their view and Toast
    // work.
    IsActive = false;
    super.onDetach();
    mContext = null;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Also runs after onViewCreated, and again each time the fragment returns to the foreground.
    // Any values changed in the "login" preferences in the meantime show on return, and the
    // commission total is fetched again.
    if (IsActive) {

      SharedPreferences sharedPreferences = getContext().getSharedPreferences("login", Context.MODE_PRIVATE);

      id_text.setText("" + sharedPreferences.getString("kode_agen", "-"));

      nama_text.setText("" + sharedPreferences.getString("name", "-"));

      phone_text.setText("" + sharedPreferences.getString("phone", "-"));


      if (!sharedPreferences.getString("photo", "").toString().trim().equals("")) {
        Picasso.with(getContext()).load("https://api.host.example/" + sharedPreferences.getString("photo", "").toString().trim()).into(profile_picture);
      }

      generateKomisi();
    }

  }

  public void getUserData() {}

  /**
   * Limits the picker to one image. Passing the fragment to create sends the result to this
   * fragment's onActivityResult.
   */
  public void changeProfilePicture() {
    ImagePicker.create(this)
            .limit(1)
            .single()
            .start();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Acts only on results that belong to the picker; every result still reaches super below.
    if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
      // Uploads the path of the single picked image.
      uploadPhoto(ImagePicker.getFirstImageOrNull(data).getPath());
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Sends the picked image as the profile photo; on success the returned path is stored and shown.
   */
  private void uploadPhoto(String imagePath) {
    // Final so the reply callback can store the new photo path.
    final SharedPreferences sharedPreferences = getContext().getSharedPreferences("login", Context.MODE_PRIVATE);

    // Uses the application context rather than the fragment's own. The image goes as a multipart
    // text field holding the string from DepositDetailActivity.convertToBase64.
    Ion.with(getContext().getApplicationContext())
            .load("POST", "https://api.host.example/api/v1/upload-photo")
            .setMultipartParameter("mobile_token", sharedPreferences.getString("mobile_token", null))
            .setMultipartParameter("user_id", sharedPreferences.getString("user_id", null))
            .setMultipartParameter("image", DepositDetailActivity.convertToBase64(imagePath))
            .asJsonObject()
            .setCallback(new FutureCallback<JsonObject>() {
              @Override
              public void onCompleted(Exception e, JsonObject result) {
                // Replies that arrive after detach are dropped without any UI work.
                if (IsActive) {
                  // A null result means the request or the JSON parse failed; the exception e is
                  // not read.
                  if (result == null) {
                    Toast.makeText(getContext(), "Internet Error", Toast.LENGTH_LONG).show();
                  } else if (result.get("status_code").getAsInt() != 200) {
                    Toast.makeText(getContext(), result.get("message").getAsString().trim(), Toast.LENGTH_LONG).show();
                  } else {
                    String photo = result.get("photo").getAsString().trim();
                    // Saves the new path, so later onViewCreated and onResume calls load this
                    // photo.
                    sharedPreferences.edit().putString("photo", photo).apply();
                    Picasso.with(getContext()).load("https://api.host.example/" + photo).into(profile_picture);
                  }
                }
              }
            });
  }

  public void reset_pin() {
    Intent intent = new Intent(UserFragment.this.getContext(), ResetPinChooseOTPActivity.class);
    startActivity(intent);
  }

  /**
   * Sends a GET with user_id and mobile_token joined into the query string unencoded. A missing
   * preference becomes the text "null" through string concatenation.
   */
  public void generateKomisi() {
    SharedPreferences sharedPreferences = getContext().getSharedPreferences("login", Context.MODE_PRIVATE);

    String mobile_token = sharedPreferences.getString("mobile_token", null);
    String user_id = sharedPreferences.getString("user_id", null);

    Ion.with(getContext().getApplicationContext()).load("https://api.host.example/api/v1/user?user_id=" + user_id + "&mobile_token=" + mobile_token).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
      @Override
      public void onCompleted(Exception e, JsonObject result) {
        // On a failed request nothing changes, and komisi_text keeps its previous text.
        if (result != null) {
          System.out.println(result);
          // Takes the default-locale currency format and overrides its symbols. If the locale uses
          // two fraction digits, 150000 becomes "Rp. 150.000,00".
          DecimalFormat formatter = (DecimalFormat) DecimalFormat.getCurrencyInstance();
          DecimalFormatSymbols symbols = new DecimalFormatSymbols();
          symbols.setCurrencySymbol("Rp. ");
          symbols.setMonetaryDecimalSeparator(',');
          symbols.setGroupingSeparator('.');
          formatter.setDecimalFormatSymbols(symbols);

          // Also checks getView(), since the reply can arrive after the view is destroyed while
          // the fragment is still attached.
          if (IsActive && getView() != null) {
            // Takes the JSON element's toString(), trims it and parses it as a double before
            // formatting.
            komisi_text.setText("Total Komisi: " + formatter.format(Double.parseDouble(result.get("komisi").toString().trim())));
          }
        }
      }
    });
  }

  /**
   * Posts a commission withdrawal request and then, while the fragment is attached, reloads the
   * commission total whatever the outcome.
   */
  public void tarikKomisi() {
    SharedPreferences sharedPreferences = getContext().getSharedPreferences("login", Context.MODE_PRIVATE);

    String mobile_token = sharedPreferences.getString("mobile_token", null);
    String user_id = sharedPreferences.getString("user_id", null);

    Ion.with(getContext().getApplicationContext())
            .load("POST", "https://api.host.example/api/v1/tarik-komisi")
            .setMultipartParameter("mobile_token", mobile_token)
            .setMultipartParameter("user_id", user_id)
            .asJsonObject()
            .setCallback(new FutureCallback<JsonObject>() {
              @Override
              public void onCompleted(Exception e, JsonObject result) {
                // The fragment may have left the screen before the reply; onResume reloads the
                // total when it comes back.
                if (!IsActive) {
                  return;
                }
                // A null reply shows no message, but the total is still reloaded below.
                if (result != null) {
                  if (result.get("status_code").getAsInt() != 200) {
                    Toast.makeText(getContext(), result.get("message").getAsString().trim(), Toast.LENGTH_LONG).show();
                  } else {
                    if (result.get("status_code").getAsInt() == 200) {
                      Toast.makeText(getContext(), "Berhasil Tarik Komisi, Silahkan Cek Saldo Anda", Toast.LENGTH_LONG).show();

                    }
                  }
                }
                // Runs whatever the status code, so the total reflects the server's state after
                // the withdrawal attempt.
                generateKomisi();
              }
            });
  }
}
