/*
 * Runs a calibration dialog that offers no calibration or a percentage factor chosen on a slider.
 * onCreate seeds the working values from SmartLux's static fields, clamping the factor so the
 * slider can show it. The slider updates factorValue only when a touch ends. OK copies the working
 * values into SmartLux and the default shared preferences, and Cancel closes the dialog without
 * saving.
 */
package kr.teltevex.luxmeter;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.slider.Slider;

import app.util.ActivityClickListener;

public class DialogLuxmeter extends AppCompatActivity implements View.OnClickListener, Slider.OnSliderTouchListener {

	public TextView sliderText;
	/**
	 * calibrationMode 1 is the factor mode: the factor radio is checked and the factor is saved
	 * only for that value. factorValue is a percentage.
	 */
	public int calibrationMode = 0, factorValue = 100;
	public final ActivityClickListener radioListener = new ActivityClickListener(this, 0);
	public SharedPreferences.Editor prefsEditor;

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
			default -> {
			}
			case R.id.button_ok -> {

				SmartLux.calibration = this.calibrationMode;
				prefsEditor.putInt("calibration_lux", SmartLux.calibration);

				// The factor is written only in factor mode, so confirming another mode leaves the
				// earlier factor in SmartLux and in the preferences.
				if (this.calibrationMode == 1) {
					SmartLux.factor = this.factorValue;
					prefsEditor.putInt("factor_lux", SmartLux.factor);
				}

				// The static fields are already updated at this point, so SmartLux sees the new
				// values even though apply writes to disk asynchronously.
				prefsEditor.apply();

				finish();
			}
			case R.id.button_cancel -> finish();
		}

	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_luxmeter);

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();

		this.calibrationMode = SmartLux.calibration;

		findViewById(R.id.button_ok).setOnClickListener(this);
		findViewById(R.id.button_cancel).setOnClickListener(this);

		final RadioButton rd_no = findViewById(R.id.radio_no);
		final RadioButton rd_factor = findViewById(R.id.radio_factor);

		rd_no.setOnClickListener(this.radioListener);
		rd_factor.setOnClickListener(this.radioListener);

		if (this.calibrationMode == 1) {
			rd_no.setChecked(false);
			rd_factor.setChecked(true);
		}

		final Slider sliderBar = findViewById(R.id.slider_factor);
		sliderBar.addOnSliderTouchListener(this);
		this.sliderText = findViewById(R.id.slider_text);

		// Keeps the factor a multiple of 5 that is no greater than 300. For example, 450 becomes
		// 300, and 123 becomes 123 / 5 * 5 = 24 * 5 = 120, because integer division rounds down.
		this.factorValue = SmartLux.factor;
		if (this.factorValue > 300)
			this.factorValue = 300;
		if (this.factorValue % 5 != 0)
			this.factorValue = this.factorValue / 5 * 5;

		sliderBar.setValue(this.factorValue);
		// The label shows the value with a full-width percent sign, for example "(120％)".
		sliderText.setText("(" + this.factorValue + "\uff05)");

	}

	@Override
	public final void onStartTrackingTouch(Slider slider) {

	}

	@Override
	public final void onStopTrackingTouch(Slider slider) {

		// The float slider value is truncated to an int. The label therefore changes only when the
		// finger lifts, not while dragging.
		this.factorValue = (int) slider.getValue();
		sliderText.setText("(" + this.factorValue + "\uff05)");
	}

}
