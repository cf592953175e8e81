/*
 * Lets the user type text, style it through font, colour, background, opacity and shadow controls,
 * and then turn it into a bitmap for the caller. onCreate binds the views and loads the colour
 * palettes before building the grids, because both colour grids index into textColors. The share
 * button hides the background and cursor, draws the EditText into a bitmap and crops it to its
 * visible pixels. It stores the result and the typed string in static fields, then finishes with
 * RESULT_OK. When a network is available, a two-second progress dialog is shown and a banner ad is
 * loaded; onDestroy releases the ad.
 */
package com.dorvatec.videoeditor.MainClass;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.dorvatec.videoeditor.R;

import java.io.IOException;

import unnamed.ColorGridAdapter;
import unnamed.FontGridAdapter;

public class VAO_TextEditingActivity extends AppCompatActivity {

    /**
     * Written only by the share click, after cropping; it is null when the capture has no pixel
     * with alpha above zero.
     */
    public static Bitmap textBitmap;
    /**
     * Set by the share click at the same moment as textBitmap, from the same EditText content.
     */
    public static String text;
    public static final String TAG = VAO_TextEditingActivity.class.getSimpleName();
    /**
     * Asset paths already prefixed with "font/", so an index from the font grid can be passed
     * straight to Typeface.createFromAsset.
     */
    public static String[] fontPaths;

    public ImageView shadowIcon;
    public AdView adView;
    public ImageView shareButton;
    public GridView bgGrid;
    public GridView fontGrid;
    public GridView colorGrid;
    public LinearLayout fontPanel, colorPanel, bgPanel, opacityPanel;
    public LinearLayout fontButton, colorButton, shadowButton, bgButton, opacityButton;
    public EditText editText;
    public SeekBar opacitySeekBar;
    public View homeButton;
    /**
     * Shared palette for both the text-colour grid and the background grid, so a grid position
     * means the same colour in each.
     */
    public int[] textColors;
    public int[] rainbowColors;
    /**
     * Recorded together with fontChanged on every font tap; the code here does not read either
     * one.
     */
    public int selectedFontIndex;
    public boolean fontChanged;
    /**
     * True means the next shadow tap will add the shadow. Each tap flips it, even though no shadow
     * is applied at start.
     */
    public boolean shadowOn = true;

    public static String getTag() {
        return TAG;
    }

    /**
     * When nothing has focus, a new unattached View is used so there is still a view to ask for a
     * window token.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);  // methods InputMethodManager is really helpful for manage keyboards and their state programmatically
        View view = activity.getCurrentFocus();
        if (view == null) view = new View(activity);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Needs loadColors to have run, since both the adapter and the click handler read textColors.
     * The hint colour is set too, so an empty field still previews the choice.
     */
    public final void setupColorGrid() {
        ColorGridAdapter colorAdapter = new ColorGridAdapter(this, textColors);
        colorGrid.setAdapter(colorAdapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                editText.setTextColor(textColors[position]);
                editText.setHintTextColor(textColors[position]);
            }
        });
    }

    /**
     * Only the colour, background and opacity panels are hidden here; the font panel keeps its
     * layout visibility. Each button opens its panel only when that panel is gone and hides the
     * other three. Tapping the button of an already open panel leaves it open.
     */
    public final void setupPanelToggles() {
        colorPanel.setVisibility(View.GONE);
        bgPanel.setVisibility(View.GONE);
        opacityPanel.setVisibility(View.GONE);



        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(VAO_TextEditingActivity.this);
                if (fontPanel.getVisibility() == View.GONE) {
                    fontPanel.setVisibility(View.VISIBLE);
                    colorPanel.setVisibility(View.GONE);
                    bgPanel.setVisibility(View.GONE);
                    opacityPanel.setVisibility(View.GONE);
                }

            }
        });

        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(VAO_TextEditingActivity.this);
                if (colorPanel.getVisibility() == View.GONE) {
                    // The grid ends up visible whatever its earlier state was.
                    colorGrid.setVisibility(View.GONE);
                    colorGrid.setVisibility(View.VISIBLE);
                    colorPanel.setVisibility(View.VISIBLE);
                    fontPanel.setVisibility(View.GONE);
                    bgPanel.setVisibility(View.GONE);
                    opacityPanel.setVisibility(View.GONE);
                }
            }
        });


        bgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(VAO_TextEditingActivity.this);
                if (bgPanel.getVisibility() == View.GONE) {
                    bgPanel.setVisibility(View.VISIBLE);
                    fontPanel.setVisibility(View.GONE);
                    colorPanel.setVisibility(View.GONE);
                    opacityPanel.setVisibility(View.GONE);
                }
            }
        });


        shadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(VAO_TextEditingActivity.this);
                if (shadowOn) {
                    // Radius 3, offset one pixel left and one down, in black.
                    editText.setShadowLayer(3, -1, 1, getResources().getColor(R.color.Black));
                    shadowIcon.setImageResource(R.drawable.ic_shadow_fill);
                    shadowOn = false;
                } else {
                    shadowIcon.setImageResource(R.drawable.ic_shadow);
                    // A radius of 0 removes the shadow layer, so the colour passed here has no
                    // effect.
                    editText.setShadowLayer(0, 0, 0, Color.WHITE);
                    shadowOn = true;
                }
            }
        });


        opacityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(VAO_TextEditingActivity.this);
                if (opacityPanel.getVisibility() == View.GONE) {
                    opacityPanel.setVisibility(View.VISIBLE);
                    fontPanel.setVisibility(View.GONE);
                    colorPanel.setVisibility(View.GONE);
                    bgPanel.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_editing);



        // Both the loading dialog and the banner ad are skipped when offline, so adView stays null
        // in that case.
        if (isNetworkAvailable()) {
            final ProgressDialog progress = ProgressDialog.show(VAO_TextEditingActivity.this, "Loading Data", "Please Wait a second....", true);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The worker thread dismisses the dialog after 2000 ms. If it is
                        // interrupted, it goes to the catch and the dialog is not dismissed here.
                        Thread.sleep(2000);
                        progress.dismiss();
                    } catch (InterruptedException e) {

                        e.printStackTrace();
                    }

                }
            });
            thread.start();


        loadBannerAd();
        }
        final LinearLayout textDemo = (LinearLayout) findViewById(R.id.TextDemo);

        opacitySeekBar = (SeekBar) findViewById(R.id.seek_opacity);
        fontGrid = (GridView) findViewById(R.id.fontGV);
        homeButton = this.findViewById(R.id.btn_home);
        fontGrid = (GridView) findViewById(R.id.fontGV);
        colorGrid = (GridView) findViewById(R.id.colorGV);
        bgGrid = (GridView) findViewById(R.id.bgGV);

        final LinearLayout maintextLL = (LinearLayout) findViewById(R.id.maintextLL);
        final LinearLayout edittextLL = (LinearLayout) findViewById(R.id.edittextLL);
        editText = (EditText) findViewById(R.id.edittext);

        fontPanel = (LinearLayout) findViewById(R.id.textfontLL);
        colorPanel = (LinearLayout) findViewById(R.id.textcolorLL);
        bgPanel = (LinearLayout) findViewById(R.id.textbgLL);
        opacityPanel = (LinearLayout) findViewById(R.id.textopacityLL);


        fontButton = (LinearLayout) findViewById(R.id.text_font);
        colorButton = (LinearLayout) findViewById(R.id.text_color);
        shadowButton = (LinearLayout) findViewById(R.id.text_shadow);
        bgButton = (LinearLayout) findViewById(R.id.text_bg);
        opacityButton = (LinearLayout) findViewById(R.id.text_opacity);
        shadowIcon = (ImageView) findViewById(R.id.ic_shadow);
        shareButton = (ImageView) findViewById(R.id.btn_share);

        // Order matters: loadColors fills textColors before the two grids that use it are built.
        // The panel toggles need the buttons bound just above.
        loadColors();
        setupColorGrid();
        setupFontGrid();
        setupBgGridAndShare();
        setupPanelToggles();


        // Leaving this way skips the share path, so no result is set and the static fields are not
        // updated.
        homeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                onBackPressed();
            }
        });



        // Replaces the opacity listener set in setupPanelToggles with one that behaves the same.
        opacityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(VAO_TextEditingActivity.this);
                if (opacityPanel.getVisibility() == View.GONE) {
                    opacityPanel.setVisibility(View.VISIBLE);
                    fontPanel.setVisibility(View.GONE);
                    colorPanel.setVisibility(View.GONE);
                    bgPanel.setVisibility(View.GONE);
                }
            }
        });


        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is divided by 255, so 255 gives full opacity and 128 gives about 0.50
                // alpha.
                editText.setAlpha(progress / 255f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    /**
     * Each palette is copied into a plain int array so adapters and click handlers can index it.
     * getColor falls back to 0 (transparent) for entries that are not colours. The TypedArray is
     * recycled once it has been read.
     */
    public void loadColors() {
        TypedArray a = getApplication().getResources().obtainTypedArray(R.array.rainbow);
        rainbowColors = new int[a.length()];
        for (int i = 0; i < a.length(); i++) {
            rainbowColors[i] = a.getColor(i, 0);
        }
        a.recycle();

        TypedArray a1 = getApplication().getResources().obtainTypedArray(R.array.textcolorarr);
        textColors = new int[a1.length()];
        for (int i = 0; i < a1.length(); i++) {
            textColors[i] = a1.getColor(i, 0);
        }
        a1.recycle();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // adView exists only if loadBannerAd ran, which happens only when the network check passed
        // in onCreate.
        if (this.adView != null) {
            this.adView.destroy();
        }
    }

    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getApplicationContext()
                .getSystemService(CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when there is no active network, which the null check
        // turns into false.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public final void loadBannerAd() {
        // The banner is added to its container before loadAd is called, so it can appear in place
        // once loaded. The listener only logs failures.
        RelativeLayout container = (RelativeLayout) this.findViewById(R.id.bannerAdContainer);
        this.adView = new AdView(this, this.getResources().getString(R.string.banner_id17),
                AdSize.BANNER_HEIGHT_50);
        Log.e(TAG + " Banner 17 ", " " + this.getResources().getString(R.string.banner_id17));
        container.addView(this.adView);
        this.adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(getTag() + " Banner 17 ", "Banner ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        this.adView.loadAd();
    }

    public final void setupBgGridAndShare() {
        // The background grid reuses textColors, so it offers the same colours as the text-colour
        // grid.
        ColorGridAdapter bgAdapter = new ColorGridAdapter(this, textColors);
        bgGrid.setAdapter(bgAdapter);
        bgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                editText.setBackgroundColor(textColors[position]);
            }
        });


        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a completely empty field is refused. Whitespace-only text passes, draws no
                // opaque pixels, and leaves textBitmap null after trimming.
                if (("").equals(editText.getText().toString())) {
                    Toast.makeText(VAO_TextEditingActivity.this, "PLASE ENTER TEXT", Toast.LENGTH_SHORT).show();
                } else {
                    text = editText.getText().toString();
                    // The background and cursor are cleared before capture so that only the glyphs
                    // and their shadow have alpha. Otherwise trimBitmap would keep the whole view
                    // rectangle. The chosen background colour is therefore not part of the bitmap.
                    editText.setBackgroundColor(Color.TRANSPARENT);
                    editText.setCursorVisible(false);
                    textBitmap = captureView(editText);
                    textBitmap = trimBitmap(textBitmap);
                    // Finishing with RESULT_OK tells the caller that text and textBitmap now hold
                    // the new values.
                    VAO_TextEditingActivity.this.setResult(RESULT_OK);
                    VAO_TextEditingActivity.this.finish();

                }
            }


        });

    }

    public final void setupFontGrid() {
        try {
            // AssetManager.list returns names relative to the folder, hence the "font/" prefix
            // added below. If listing throws, the trace is printed and the grid is set up only
            // when fontPaths is not null.
            fontPaths = getAssets().list("font");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        if (fontPaths != null) {
            for (int i = 0; i < fontPaths.length; ++i) {
                fontPaths[i] = "font/" + fontPaths[i];
            }
            FontGridAdapter fontAdapter = new FontGridAdapter(this, fontPaths);
            fontGrid.setAdapter(fontAdapter);
            fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A new Typeface is loaded from assets on every tap. The grid position indexes
                    // the same fontPaths array the adapter was built from.
                    editText.setTypeface(Typeface.createFromAsset(getAssets(), fontPaths[position]));
                    fontChanged = true;
                    selectedFontIndex = position;
                }
            });
        }
    }

    public static Bitmap captureView(View view) {
        // The bitmap matches the view's current size, so the view must already be laid out. Pixels
        // the view does not paint keep the transparent starting value of a new ARGB_8888 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    // Crops the bitmap to the bounds of its non-transparent pixels; null if it has none.
    public Bitmap trimBitmap(Bitmap bmp) {
        // The bounds start inverted, minimums at the size and maximums at -1, so the first pixel
        // with alpha sets all four. For example, visible pixels at (2,3) and (5,7) give x 2..5 and
        // y 3..7, which is a 4x5 crop starting at (2,3).
        int smallX = bmp.getWidth();
        int smallY = bmp.getHeight();
        int largeX = -1;
        int largeY = -1;
        for (int y = 0; y < bmp.getHeight(); ++y) {
            for (int x = 0; x < bmp.getWidth(); ++x) {
                // Shifting right by 24 and masking with 255 gives the alpha byte. Any alpha above
                // zero counts, including faint antialiasing or shadow edges.
                if ((bmp.getPixel(x, y) >> 24 & 255) > 0) {
                    if (x < smallX) {
                        smallX = x;
                    }
                    if (x > largeX) {
                        largeX = x;
                    }
                    if (y < smallY) {
                        smallY = y;
                    }
                    if (y > largeY) {
                        largeY = y;
                    }
                }
            }
        }
        // This fails only when the scan found no visible pixel, leaving the maximums at -1.
        if (largeX >= smallX && largeY >= smallY) {
            return Bitmap.createBitmap(bmp, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1);
        }
        return null;
    }

}
