/*
 * Draws a light meter screen: the current reading as bitmap digits, running max, average and min,
 * a time chart inside a labelled grid, and touch buttons for pause, y-axis scale and refresh.
 * Readings enter through addSample, which optionally converts them to foot-candles, updates the
 * statistics and writes into the ring buffer held by stats; onDraw then reads these fields on each
 * frame. The first onDraw measures the view, computes every size-dependent layout field once and
 * clears stats, so layout fields hold real values only after that frame. The y-axis scale index
 * lives in SmartLux.aspectRatio, where 0 means automatic rescaling through updateRange on every
 * frame, and onTouch hit-tests with the same coordinate expressions onDraw uses to place the
 * buttons.
 */
package kr.teltevex.luxmeter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.proxy.DigitFormatter;
import app.util.AppUtils;
import app.util.ChartState;
import app.util.DelayedLaunchTask;
import app.util.SoundManager;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.GregorianCalendar;

public final class LuxView extends View implements View.OnTouchListener {

	/**
	 * Sampling period in milliseconds (200); elapsed time divided by it gives a sample count,
	 * which drawGrid compares with SmartLux.duration, and addSample advances stats.nextTime by it.
	 */
	private static final int BUFFER_TIMER = 1000 / 5;

	/**
	 * Picks a line width from the chart duration and the longer view edge: durations of 3000
	 * samples or more get thin lines (2.0 at 2336 px and up, else 1.5), shorter ones 3.5, 3.0 or
	 * 2.0 at the 2336 and 1608 thresholds, and duration 0 adds 1.0. For example a 1920 px edge
	 * gives 3.0 for duration 600 and 4.0 for duration 0, the value drawGrid passes to get its
	 * border width.
	 */
	public static float strokeWidthFor(int duration, int viewSize) {
		if (duration >= 3000)
			return viewSize >= 2336 ? 2.0F : 1.5F;
		final float width = (viewSize >= 2336) ? 3.5F : ((viewSize >= 1608) ? 3.0F : 2.0F);
		return duration == 0 ? width + 1.0F : width;
	}
	
	public Bitmap aspectButton;
	public Bitmap aspectAutoButton;
	/**
	 * Background image behind the large reading; the first onDraw replaces it with a copy scaled
	 * to the view, and numberWidth and numberHeight record that scaled size.
	 */
	public Bitmap numberLuxBitmap;
	public Bitmap pauseButton;
	public Bitmap playButton;
	public Bitmap refreshButton;
	
	/** 200ms 주기로 샘플 값을 기록한다. 각 샘플값은 이 시간동안의 최대값을 가진다. */
	public final ChartState stats;
	/** 격자선과 항목 이름에 쓰인다. */
	public final int colorMask;
	/**
	 * Indexed by a single decimal digit 0 to 9 in drawDigits; index 0 also supplies the digit
	 * width used to place the stats columns.
	 */
	public final Bitmap[] digitBitmaps = new Bitmap[10];
	/**
	 * Seven light-level icons, picked per character of the formatted reading in portrait mode.
	 */
	public final Bitmap[] luxBitmaps = new Bitmap[7];
	public Bitmap unitFcBitmap;
	public Bitmap unitLxBitmap;
	public final Context context;
	/**
	 * Boxed flag flipped by the pause button; every test unboxes it, so it must never be set to
	 * null.
	 */
	public Boolean running;
	public SoundManager soundPlayer;
	/**
	 * Number of samples already folded into avgValue; the running mean uses it as the weight of
	 * the old average.
	 */
	public int sampleCount;
	/**
	 * Timestamp of the last pause or sampling start; updateElapsed and setRunning subtract it from
	 * the current time to get the paused span.
	 */
	public long startTime;
	/**
	 * Reused buffer for the left, middle and right time-axis labels, rewritten on every drawGrid.
	 */
	public final String[] timeTexts;
	/**
	 * Row 0 is the scale used in automatic mode; updateRange makes it refer to one of rows 1 to 6,
	 * so after the first switch row 0 shares its array with that row.
	 */
	public final int[][] rangeTable;
	/**
	 * Label baselines for the six scale values, in grid rows from the grid top: index 0 (value 0)
	 * sits just above the bottom edge at 4.90 rows and index 5 just below the top edge at 0.43
	 * rows.
	 */
	public final float[] gridFactors;
	/**
	 * Banner height from AppUtils.getBannerHeight, fetched only while it is still 0, so it is kept
	 * across later layouts.
	 */
	public int barHeight;
	/**
	 * Width of the play button bitmap, used as the size unit for placing and hit-testing all three
	 * buttons.
	 */
	public final int buttonWidth;
	public float centerX;
	public float centerY;
	/**
	 * Pixels per millimetre from the vertical dpi at construction; the first layout replaces it
	 * with the long edge divided by SmartLux.deviceWidth when that is above 1. Every text size is
	 * a multiple of it.
	 */
	public float mmScale;
	public float bottomOffset;
	/**
	 * Size of the chart frame in pixels, set in the first onDraw.
	 */
	public int gridWidth, gridHeight;
	/**
	 * Side margins inside the grid that hold the y-axis labels; both equal the width of "000" at
	 * the layout text size.
	 */
	public float leftPad, rightPad;
	public boolean landscape;
	/**
	 * True until the first onDraw has measured the view; that block also scales numberLuxBitmap in
	 * place, so setting this flag again would scale the already scaled bitmap a second time.
	 */
	public boolean needsLayout;
	public int viewWidth, viewHeight;
	/**
	 * 1.0, 1.35 or 1.7 depending on SmartLux.deviceWidth; most text sizes use (textScale + 1) / 2,
	 * halfway between 1 and this value.
	 */
	public float textScale;
	/** 0=lx, 1=fc */
	public int lightUnit = 0;
	/**
	 * Size of the scaled numberLuxBitmap, used to place stats, grid and buttons relative to
	 * centerX and centerY.
	 */
	public int numberWidth, numberHeight;
	/**
	 * Latest reading in the displayed unit, shown by drawDigits; rawValue keeps the value before
	 * unit conversion.
	 */
	public int sensorValue = 0;
	public final Paint paint;
	/**
	 * minValue starts at 999999 so the first sample always replaces it; nothing in this class
	 * resets max or min afterwards.
	 */
	public int rawValue = 0, maxValue = 0, minValue = 999999;
	public final int colorPrimary, colorSecondary;
	/**
	 * Running mean over sampleCount samples; together with maxValue it drives the automatic scale
	 * in updateRange.
	 */
	public float avgValue = 0;
	/**
	 * Display strings for the stats row; they read "0.0" until the first sample and whole numbers
	 * after it.
	 */
	public String maxText = "0.0", minText = "0.0", avgText = "0.0";

	public LuxView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Initial buffer for 150 samples, which is 30 s at 200 ms; groupSize is 150 / 3000 = 0, so
		// samples are stored one per slot, and groupSamples still gets one element. sampleIndex
		// starts at -1 so the first stored sample lands at index 0.
		final ChartState chart = new ChartState();
		chart.maxSamples = 150;
		chart.rangeMax = 1;
		chart.samples = new int[Math.min(150, 3000)];
		chart.sampleIndex = -1;
		chart.groupSize = chart.maxSamples / 3000;
		chart.groupSamples = new int[Math.max(chart.groupSize, 1)];
		chart.groupIndex = 0;
		chart.pendingCount = 0;
		chart.redraw = true;
		chart.wrapped = false;
		chart.path = new Path();
		chart.nextTime = 0;
		chart.lastTime = 0;
		chart.peak = 0;
		chart.startTime = 0;
		chart.elapsed = 0;
		chart.initialized = false;
		chart.sampleMode = 0;
		stats = chart;
		sampleCount = 0;
		startTime = 0;
		timeTexts = new String[] { "", "", "" };
		textScale = 1.0F;
		running = Boolean.TRUE;
		landscape = true;
		barHeight = 0;
		needsLayout = true;
		// Converts dots per inch to pixels per millimetre (25.4 mm per inch); for example 420 dpi
		// gives about 16.5.
		mmScale = getContext().getResources().getDisplayMetrics().ydpi / 25.4F;

		// 센서값의 배율에 따라 y축 눈금 설정. 7개의 단계.
		rangeTable = new int[][] {
				{ 0, 5, 10, 15, 20, 25 }, { 0, 20, 40, 60, 80, 100 },
				{ 0, 50, 100, 150, 200, 250 },
				{ 0, 100, 200, 300, 400, 500 },
				{ 0, 200, 400, 600, 800, 1000 },
				{ 0, 500, 1000, 1500, 2000, 2500 },
				{ 0, 2000, 4000, 6000, 8000, 10000 } };
		gridFactors = new float[] { 4.90F, 4.13F, 3.16F, 2.17F, 1.20F, .43F };

		this.context = context;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		final Resources r = getResources();
		colorPrimary = r.getColor(R.color.text_color1);
		colorSecondary = r.getColor(R.color.text_color2);
		colorMask = r.getColor(R.color.mask_color);

		// An OutOfMemoryError while decoding is printed and swallowed, and any bitmap after the
		// failing one stays null.
		try {
			unitLxBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.unit_lx);
			unitFcBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.unit_fc);
			numberLuxBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.number_lux);
			digitBitmaps[0] = BitmapFactory.decodeResource(getResources(),
					R.drawable.light_num_0);
			digitBitmaps[1] = BitmapFactory.decodeResource(getResources(),
					R.drawable.light_num_1);
			digitBitmaps[2] = BitmapFactory.decodeResource(getResources(),
					R.drawable.light_num_2);
			digitBitmaps[3] = BitmapFactory.decodeResource(getResources(),
					R.drawable.light_num_3);
			digitBitmaps[4] = BitmapFactory.decodeResource(getResources(),
					R.drawable.light_num_4);
			digitBitmaps[5] = BitmapFactory.decodeResource(getResources(),
					R.drawable.light_num_5);
			digitBitmaps[6] = BitmapFactory.decodeResource(getResources(),
					R.drawable.light_num_6);
			digitBitmaps[7] = BitmapFactory.decodeResource(getResources(),
					R.drawable.light_num_7);
			digitBitmaps[8] = BitmapFactory.decodeResource(getResources(),
					R.drawable.light_num_8);
			digitBitmaps[9] = BitmapFactory.decodeResource(getResources(),
					R.drawable.light_num_9);
			luxBitmaps[0] = BitmapFactory.decodeResource(getResources(),
					R.drawable.lux_light0);
			luxBitmaps[1] = BitmapFactory.decodeResource(getResources(),
					R.drawable.lux_light1);
			luxBitmaps[2] = BitmapFactory.decodeResource(getResources(),
					R.drawable.lux_light2);
			luxBitmaps[3] = BitmapFactory.decodeResource(getResources(),
					R.drawable.lux_light3);
			luxBitmaps[4] = BitmapFactory.decodeResource(getResources(),
					R.drawable.lux_light4);
			luxBitmaps[5] = BitmapFactory.decodeResource(getResources(),
					R.drawable.lux_light5);
			luxBitmaps[6] = BitmapFactory.decodeResource(getResources(),
					R.drawable.lux_light6);
			aspectButton = BitmapFactory.decodeResource(getResources(),
					R.drawable.button_aspect);
			aspectAutoButton = BitmapFactory.decodeResource(getResources(),
					R.drawable.button_aspect_auto);
			refreshButton = BitmapFactory.decodeResource(getResources(),
					R.drawable.button_refresh);
			playButton = BitmapFactory.decodeResource(getResources(),
					R.drawable.button_play);
			pauseButton = BitmapFactory.decodeResource(getResources(),
					R.drawable.button_pause);
		} catch (final OutOfMemoryError e) {
			e.printStackTrace();
		}

		// buttonWidth is read from playButton right after decoding, so the play bitmap must have
		// loaded.
		buttonWidth = playButton.getWidth();
		// Registers the view as its own touch listener; the focus calls let it take focus in touch
		// mode as well.
		setOnTouchListener(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	/**
	 * Draws up to four digit bitmaps around centerX, followed by the lx or fc unit bitmap. Values
	 * above 9999 are divided by 10 with a blinking red x10 marker, and anything still above 9999
	 * shows as 9999; for example 25000 draws 2500 and 123456 draws 9999. Values below 100 draw
	 * only tens and units, so 7 appears as 07.
	 */
	public final void drawDigits(Canvas canvas, int value) {

		final float digitWidth = digitBitmaps[0].getWidth();
		// Only 0.6 of a digit's height is used, so digits start that far above centerY.
		final float digitHeight = digitBitmaps[0].getHeight() * 0.6F;
		final Bitmap unitBitmap = unitLxBitmap;

		// 수치가 10k를 넘어가면 경고를 표시하고 10으로 나눈다.
		if (value > 9999) {
			value /= 10;
			// Blinks with a 1.5 s period: the marker is drawn while the count of 750 ms intervals
			// is even.
			if ((System.currentTimeMillis() / 750) % 2 == 0) {
				paint.setTextSize(mmScale * 3.7F * (textScale + 1.0F) / 2);
				paint.setColor(Color.RED);
				paint.setTypeface(Typeface.create(Typeface.DEFAULT,
						Typeface.BOLD));
				// Placed from unitLxBitmap's size even when foot-candles are shown; the unit
				// bitmap at the end is positioned the same way, 0.9 of its width past the digits
				// in landscape and 0.8 in portrait.
				canvas.drawText("x10", centerX + digitWidth + unitBitmap.getWidth(),
						centerY - unitBitmap.getHeight(), paint);
				paint.setTypeface(Typeface.create(Typeface.DEFAULT,
						Typeface.NORMAL));
			}
		}

		// 숫자값에서 자릿수를 추출한다.
		final int valueThousands = value > 9999 ? 9 : value / 1000;
		final int valueHundreds = value > 9999 ? 9 : (value % 1000) / 100;
		final int valueTens = value > 9999 ? 9 : (value % 100) / 10;
		final int valueUnits = value > 9999 ? 9 : value % 10;
		// The digits were already forced to 9 above; this clamp only sends the value into the
		// four-digit layout branch.
		if (value > 9999)
			value = 9999;

		// Each range uses its own offsets: two, three or four digits spread around centerX, with
		// 100 to 199 and 1000 to 1999 shifted a quarter digit width left of the plain three- and
		// four-digit layouts. The landscape and portrait branches draw identical positions.
		if (value < 100) {
			if (landscape) {
				canvas.drawBitmap(digitBitmaps[valueTens], centerX - digitWidth,
						centerY - digitHeight, null);
				canvas.drawBitmap(digitBitmaps[valueUnits], centerX,
						centerY - digitHeight, null);
			} else {
				canvas.drawBitmap(digitBitmaps[valueTens], centerX - digitWidth,
						centerY - digitHeight, null);
				canvas.drawBitmap(digitBitmaps[valueUnits], centerX,
						centerY - digitHeight, null);
			}
		} else if (value < 200) {
			if (landscape) {
				canvas.drawBitmap(digitBitmaps[valueHundreds], centerX - 7 * digitWidth / 4,
						centerY - digitHeight, null);
				canvas.drawBitmap(digitBitmaps[valueTens], centerX - 3 * digitWidth / 4,
						centerY - digitHeight, null);
				canvas.drawBitmap(digitBitmaps[valueUnits], centerX + digitWidth / 4,
						centerY - digitHeight, null);
			} else {
				canvas.drawBitmap(digitBitmaps[valueHundreds], centerX - 7 * digitWidth / 4,
						centerY - digitHeight, null);
				canvas.drawBitmap(digitBitmaps[valueTens], centerX - 3 * digitWidth / 4,
						centerY - digitHeight, null);
				canvas.drawBitmap(digitBitmaps[valueUnits], centerX + digitWidth / 4,
						centerY - digitHeight, null);
			}
		} else if (value < 1000) {
			if (landscape) {
				canvas.drawBitmap(digitBitmaps[valueHundreds], centerX - 3 * digitWidth / 2,
						centerY - digitHeight, null);
				canvas.drawBitmap(digitBitmaps[valueTens], centerX - digitWidth / 2,
						centerY - digitHeight, null);
				canvas.drawBitmap(digitBitmaps[valueUnits], centerX + digitWidth / 2,
						centerY - digitHeight, null);
			} else {
				canvas.drawBitmap(digitBitmaps[valueHundreds], centerX - 3 * digitWidth / 2,
						centerY - digitHeight, null);
				canvas.drawBitmap(digitBitmaps[valueTens], centerX - digitWidth / 2,
						centerY - digitHeight, null);
				canvas.drawBitmap(digitBitmaps[valueUnits], centerX + digitWidth / 2,
						centerY - digitHeight, null);
			}
		} else if (value < 2000) {
			if (landscape) {
				canvas.drawBitmap(digitBitmaps[valueThousands], centerX - 9 * digitWidth / 4,
						centerY - digitHeight, null);
				canvas.drawBitmap(digitBitmaps[valueHundreds], centerX - 5 * digitWidth / 4,
						centerY - digitHeight, null);
				canvas.drawBitmap(digitBitmaps[valueTens], centerX - digitWidth / 4,
						centerY - digitHeight, null);
				canvas.drawBitmap(digitBitmaps[valueUnits], centerX + 3 * digitWidth / 4,
						centerY - digitHeight, null);
			} else {
				canvas.drawBitmap(digitBitmaps[valueThousands], centerX - 9 * digitWidth / 4,
						centerY - digitHeight, null);
				canvas.drawBitmap(digitBitmaps[valueHundreds], centerX - 5
						* digitWidth / 4, centerY - digitHeight, null);
				canvas.drawBitmap(digitBitmaps[valueTens], centerX - digitWidth / 4,
						centerY - digitHeight, null);
				canvas.drawBitmap(digitBitmaps[valueUnits], centerX + 3 * digitWidth / 4,
						centerY - digitHeight, null);
			}
		} else if (value < 10000) {
			if (landscape) {
				canvas.drawBitmap(digitBitmaps[valueThousands], centerX - 2 * digitWidth,
						centerY - digitHeight, null);
				canvas.drawBitmap(digitBitmaps[valueHundreds], centerX - digitWidth,
						centerY - digitHeight, null);
				canvas.drawBitmap(digitBitmaps[valueTens], centerX, centerY
						- digitHeight, null);
				canvas.drawBitmap(digitBitmaps[valueUnits], centerX + digitWidth,
						centerY - digitHeight, null);
			} else {
				canvas.drawBitmap(digitBitmaps[valueThousands], centerX - 2 * digitWidth,
						centerY - digitHeight, null);
				canvas.drawBitmap(digitBitmaps[valueHundreds], centerX - digitWidth,
						centerY - digitHeight, null);
				canvas.drawBitmap(digitBitmaps[valueTens], centerX, centerY
						- digitHeight, null);
				canvas.drawBitmap(digitBitmaps[valueUnits], centerX + digitWidth,
						centerY - digitHeight, null);
			}
		}

		// 단위를 표시한다.
		canvas.drawBitmap(lightUnit == 0 ? unitBitmap : unitFcBitmap,
				centerX + digitWidth + unitBitmap.getWidth() *
				(landscape ? 0.9F : 0.8F), centerY - unitBitmap.getHeight() * 2 / 3, null);
	}

	/** 적절한 y축 단위를 자동으로 계산해서 적용한다. */
	public final void updateRange() {
		// The reference is (int)(maxValue + avgValue) halved with integer division, then
		// multiplied by 10 in foot-candles so the lux-based thresholds still apply; for example
		// max 300 and average 100 give 200, which selects row 2 (0 to 250).
		final int newRangeReference = (int) (maxValue + avgValue) / 2
				* (lightUnit == 0 ? 1 : 10);
		// Thresholds 80, 200, 400, 800 and 2000 map to rows 1 to 6, so the starting row 0 scale is
		// never chosen here. Each branch returns early when row 0 already has that row's top
		// value, so a steady reading triggers no redraw.
		if (newRangeReference <= 80) {
			if (rangeTable[0][5] == rangeTable[1][5])
				return;
			rangeTable[0] = rangeTable[1];
		} else if (newRangeReference <= 200) {
			if (rangeTable[0][5] == rangeTable[2][5])
				return;
			rangeTable[0] = rangeTable[2];
		} else if (newRangeReference <= 400) {
			if (rangeTable[0][5] == rangeTable[3][5])
				return;
			rangeTable[0] = rangeTable[3];
		} else if (newRangeReference <= 800) {
			if (rangeTable[0][5] == rangeTable[4][5])
				return;
			rangeTable[0] = rangeTable[4];
		} else if (newRangeReference <= 2000) {
			if (rangeTable[0][5] == rangeTable[5][5])
				return;
			rangeTable[0] = rangeTable[5];
		} else if (newRangeReference > 2000) {
			if (rangeTable[0][5] == rangeTable[6][5])
				return;
			rangeTable[0] = rangeTable[6];
		}
		// rangeMax is the top scale value in the displayed unit, a tenth of the table value in
		// foot-candles.
		stats.rangeMax = rangeTable[0][5] / (lightUnit == 0 ? 1 : 10);
		// Marks the chart path for rebuilding; postInvalidate schedules the redraw and may be
		// called off the UI thread.
		stats.redraw = true;
		postInvalidate();
	}

	public final void drawGrid(Canvas canvas, float viewLeft, float viewTop) {

		final float viewRight = viewLeft + gridWidth;
		final float viewBottom = viewTop + gridHeight;
		// The frame holds 10 columns between the side pads and 5 rows; for example a 1000 px grid
		// with 60 px pads has 88 px columns.
		final float labelPaddingX = (gridWidth - rightPad - leftPad) / 10.0F; // 10 columns
		final float labelPaddingY = gridHeight / 5.0F;

		paint.setTextSize(mmScale * 1.8F * (textScale + 1.0F) / 2);
		// 사각형 격자 경계선을 표시한다.
		paint.setColor(colorMask);
		paint.setStyle(Paint.Style.STROKE);
		// The border uses the duration-0 width, one unit wider than short-duration chart lines;
		// the two end lines are 0.5 thinner and the inner lines use that width divided by 2.3.
		paint.setStrokeWidth(strokeWidthFor(0, Math.max(viewWidth, viewHeight)));
		canvas.drawRect(viewLeft, viewTop, viewRight, viewBottom, paint);

		// 시간축 격자 중 끝에 해당하는 두 선을 굵게 표시한다.
		paint.setStrokeWidth(strokeWidthFor(0, Math.max(viewWidth, viewHeight)) - .5F);
		// The end lines are moved one pixel outward from the first and last column edges.
		canvas.drawLine(viewLeft + leftPad - 1, viewTop + 1, viewLeft + leftPad - 1, viewBottom - 1, paint);
		canvas.drawLine(viewLeft + leftPad + labelPaddingX * 10 + 1, viewTop + 1, viewLeft + leftPad + labelPaddingX * 10 + 1, viewBottom - 1, paint);

		// 시간축 격자선을 표시한다.
		paint.setStrokeWidth(strokeWidthFor(0, Math.max(viewWidth, viewHeight)) / 2.3F);
		for (int i = 1; i < 10; i++)
			canvas.drawLine(viewLeft + leftPad + labelPaddingX * i, viewTop + 1, viewLeft + leftPad + labelPaddingX * i, viewBottom - 1, paint);

		// 센서값 축 격자선을 표시한다.
		for (int i = 1; i < 5; i++)
			canvas.drawLine(viewLeft + leftPad, viewTop + labelPaddingY * i, viewRight - rightPad - 1, viewTop + labelPaddingY * i, paint);

		// 센서값의 눈금을 표시한다.
		paint.setColor(colorPrimary);
		paint.setStyle(Paint.Style.FILL);
		// Six labels, one per scale value, drawn on both sides and centred within each pad;
		// leftPad equals rightPad, so rightPad / 2 is also correct for the left side. The row read
		// is rangeTable[SmartLux.aspectRatio], so in automatic mode it is whatever row updateRange
		// placed in row 0.
		for (int i = 0; i < rangeTable[0].length; i++) {
			final int value = rangeTable[SmartLux.aspectRatio][i] / (lightUnit == 0 ? 1 : 10);
			final String label;
			// Reference comparison: true for row 5 itself and for row 0 after updateRange pointed
			// it at row 5. In lux this row prints 1500 and 2500 as 1.5k and 2.5k, and 1000 and
			// 2000 as 1k and 2k; other rows use whole thousands, so 10000 prints 10k.
			if (rangeTable[SmartLux.aspectRatio] == rangeTable[5] && lightUnit == 0) {
				if (value < 1000)
					label = Integer.toString(value);
				else if (value == 1500)
					label = "1.5k";
				else if (value == 2500)
					label = "2.5k";
				else
					label = value / 1000 + "k";
			} else {
				if (value >= 1000)
					label = (value / 1000) + "k";
				else
					label = Integer.toString(value);
			}
			canvas.drawText(label, (viewLeft + rightPad / 2) - paint.measureText(label) / 2,
					viewTop + gridFactors[i] * labelPaddingY, paint);
			canvas.drawText(label, (viewRight - rightPad / 2) - paint.measureText(label) / 2,
					viewTop + gridFactors[i] * labelPaddingY, paint);
		}

		// 시간축 눈금을 표시한다.
		final int duration = SmartLux.duration;
		final long currentTime = System.currentTimeMillis();
		final ChartState s = stats;
		String unitString;
		final Context c = context;
		final String[] textArray = timeTexts;
		// Duration counts 200 ms samples. Once more than duration samples have passed since
		// s.startTime, the left label shows how far the visible window starts after it, otherwise
		// 0; for 150 (a 30 s window) and 50 s elapsed, the labels read 20, 35 and 50 sec.
		if (duration == 150 || duration == 600) {
			unitString = " " + c.getString(R.string.unit_sec);
			final float graphTime = (((currentTime - s.startTime) / BUFFER_TIMER) > duration ? (currentTime
					- s.startTime) / 1000.0F - duration / 5.0F : 0.0F);
			textArray[0] = Integer.toString((int) graphTime);
			textArray[1] = Integer.toString((int) (graphTime + duration / 10.0F));
			textArray[2] = Integer.toString((int) (graphTime + duration / 5.0F));
		} else if (duration == 1500 || duration == 3000 || duration == 9000 || duration == 18000) {
			// The window in minutes is duration / 300, so 5, 10, 30 or 60 for these durations,
			// with the middle label at half of it.
			unitString = " " + c.getString(R.string.unit_min);
			final float graphTime = (((currentTime - s.startTime) / BUFFER_TIMER) > duration ? (currentTime
					- s.startTime) / (1000.0F * 60) - duration / 300.0F : 0.0F);
			textArray[0] = Integer.toString((int) graphTime);
			textArray[1] = Integer.toString((int) (graphTime + duration / 600.0F));
			textArray[2] = Integer.toString((int) (graphTime + duration / 300.0F));
		} else {
			// Any other duration is shown in hours, with a window of duration / 18000; fractional
			// hours print as h:mm with minutes rounded down, so 1.5 prints 1:30.
			final DecimalFormat form = new DecimalFormat("00");
			form.setRoundingMode(RoundingMode.DOWN);
			unitString = " " + c.getString(R.string.unit_hour);
			final float graphTime = (((currentTime - s.startTime) / BUFFER_TIMER) > duration ? (currentTime
					- s.startTime) / (1000.0F * 60 * 60) - duration / 18000.0F : 0.0F);
			if (graphTime == (int) graphTime) {
				textArray[0] = Integer.toString((int) graphTime);
			} else {
				textArray[0] = (int) graphTime + ":" + form.format((graphTime - (int) graphTime) * 60);
				// Only the left label decides whether the unit suffix is dropped; once cleared, it
				// is left off all three labels.
				unitString = "";
			}
			final float graphTime2 = graphTime + duration / 36000.0F;
			if (graphTime2 == (int) graphTime2) {
				textArray[1] = Integer.toString((int) graphTime2);
			} else {
				textArray[1] = (int) graphTime2 + ":" + form.format((graphTime2 - (int) graphTime2) * 60);
			}
			final float graphTime3 = graphTime + duration / 18000.0F;
			if (graphTime3 == (int) graphTime3) {
				textArray[2] = Integer.toString((int) graphTime3);
			} else {
				textArray[2] = (int) graphTime3 + ":" + form.format((graphTime3 - (int) graphTime3) * 60);
			}
		}

		paint.setTextSize(mmScale * 2.6F * (textScale + 1.0F) / 2);

		// Left, centred and right-aligned under the grid; the width of "M" stands in for the text
		// height in the baseline offset.
		canvas.drawText(textArray[0] + unitString, viewLeft,
				viewTop + gridHeight + paint.measureText("M") * 1.2F, paint);
		canvas.drawText(textArray[1] + unitString, viewLeft + (gridWidth - paint.measureText(textArray[1] + unitString)) / 2,
				viewTop + gridHeight + paint.measureText("M") * 1.2F, paint);
		canvas.drawText(textArray[2] + unitString, viewLeft + gridWidth - paint.measureText(textArray[2] + unitString),
				viewTop + gridHeight + paint.measureText("M") * 1.2F, paint);

		// Wall-clock time of this frame, centred above the grid.
		final String dateString = (String) DateFormat.format("kk:mm:ss", currentTime);
		if (dateString != null)
			canvas.drawText(dateString, (viewLeft + viewRight -
					paint.measureText(dateString)) / 2,
					viewTop - paint.measureText("M") * 0.5F, paint);

		// The unit tag is placed near the top right inside the grid, using the width of "(lx) "
		// for both units.
		canvas.drawText(lightUnit == 0 ? "(lx)" : "(fc)",
				(viewRight - leftPad -
					paint.measureText("(lx) ")),
					viewTop + labelPaddingY * 0.5F,
					paint);
	}

	/** Add a sample to the queue and update max/min/average */
	public final void addSample(int rawSample, int sample) {
		// Multiplies by 0.3048 squared (square metres per square foot) and rounds, so 1000 becomes
		// 93.
		if (lightUnit != 0) {
			sample = Math.round(sample * 304.8f * 304.8f / 1000000);
		}
		sensorValue = sample;
		rawValue = rawSample;
		if (sensorValue > maxValue) {
			maxValue = sensorValue;
			maxText = Integer.toString(maxValue);
		}
		if (sensorValue < minValue) {
			minValue = sensorValue;
			minText = Integer.toString(minValue);
		}
		// Incremental mean: with an average of 10 over 3 samples and a new value of 30, (10 * 3 +
		// 30) / 4 gives 15.
		avgValue = (avgValue * sampleCount + sensorValue)
				/ (sampleCount + 1.0F);
		avgText = Integer.toString(Math.round(avgValue));
		sampleCount++;

		int value = sensorValue;
		final ChartState s = stats;
		s.lastTime = System.currentTimeMillis();
		// s.peak holds the largest value since the last stored sample and is reset to 0 at the end
		// of this call.
		s.peak = Math.max(s.peak, value);

		// Writes WIDTH_RATIO slots per call; only the first carries the value and any further
		// slots get 0.
		for (int i = 0; i < WIDTH_RATIO; i++) {
			// Up to 3000 samples, each value takes its own ring slot; sampleIndex wraps to 0 and
			// wrapped records that the buffer has been filled once.
			if (s.maxSamples <= 3000) {
				if (++s.sampleIndex > s.samples.length - 1) {
					s.sampleIndex = 0;
					s.wrapped = true;
				}
				s.samples[s.sampleIndex] = (i == 0 ? s.peak : 0);
			} else {
				// Longer durations fill groupSamples first, and when the last of groupSize values
				// arrives the group is reduced into one ring slot. For 18000, groupSize is 6, so
				// each of the 3000 slots stands for 1.2 s.
				if (s.groupIndex == s.groupSize - 1) {
					s.groupSamples[s.groupIndex] = (i == 0 ? s.peak : 0);
					if (++s.sampleIndex > s.samples.length - 1) {
						s.sampleIndex = 0;
						s.wrapped = true;
					}
					final int sampleIndex = s.sampleIndex;
					// 묶음에서 가장 큰 값 3개를 골라 평균을 낸다.
					final int[] peak = new int[] { 0, 0, 0 };
					// Passes each value through peak[0..2], pushing the displaced smaller value
					// down; groupSamples is overwritten on the way but refilled before its next
					// use. For {4, 9, 2} the peaks end as 9, 4, 2 and the slot gets round(15 / 3)
					// = 5.
					for (int k = 0; k < s.groupSize; k++) {
						final int first = peak[0];
						if (s.groupSamples[k] > first) {
							peak[0] = s.groupSamples[k];
							s.groupSamples[k] = first;
						}
						final int second = peak[1];
						if (s.groupSamples[k] > second) {
							peak[1] = s.groupSamples[k];
							s.groupSamples[k] = second;
						}
						final int third = peak[2];
						if (s.groupSamples[k] > third) {
							peak[2] = s.groupSamples[k];
							s.groupSamples[k] = third;
						}
					}
					s.samples[sampleIndex] = Math.round((float) (peak[0] + peak[1] + peak[2]) / 3);
					// Resets the group so the next call starts filling a new one.
					s.groupIndex = 0;
				} else {
					s.groupSamples[s.groupIndex] = (i == 0 ? s.peak : 0);
					s.groupIndex++;
				}
			}
		}
		// The first sample anchors nextTime to now; later ones advance it by one period plus any
		// paused time held in s.elapsed, which is then cleared.
		if (s.nextTime == 0)
			s.nextTime = s.lastTime;
		else
			s.nextTime += BUFFER_TIMER + s.elapsed;
		s.peak = 0;
		s.elapsed = 0;
	}

	public final void updateElapsed() {
		// Meant to run after running has been flipped. On pause it stamps the pause start; on
		// resume the paused span goes into s.elapsed for addSample and is added to s.startTime so
		// the time labels skip it. For example after a 4000 ms pause both move 4000 ms later.
		if (!running) {
			startTime = System.currentTimeMillis();
		} else {
			final long elapsedTime = System.currentTimeMillis() - startTime;
			final ChartState s = stats;
			s.elapsed = elapsedTime;
			s.startTime += s.elapsed;
		}
	}

	public final void setRunning(boolean isSampling) {
		// When sampling is requested and running is already set, it only restarts the timestamp;
		// every other case treats the time since startTime as paused time, the same way a resume
		// in updateElapsed does.
		if (isSampling && running) {
			startTime = System.currentTimeMillis();
		} else {
			final long elapsedTime = System.currentTimeMillis() - startTime;
			final ChartState s = stats;
			s.elapsed = elapsedTime;
			s.startTime += elapsedTime;
		}
	}

	/** 지연 시간을 두고 리프레쉬한다. */
	public final void refreshDelayed(boolean delay) {
		// Posts a DelayedLaunchTask for this view with argument 2 to the main thread, after 600 ms
		// or at once; the touch handler always passes true.
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new DelayedLaunchTask(this, 2), delay ? 600 : 0);
	}
	
	/** y축 눈금 단계를 다음으로 바꾸고 저장한다. */
	public final void toggleAspect() {
		final Context c = context;
		// Cycles 0 through 6; 0 is automatic mode, in which onDraw calls updateRange each frame
		// and the auto icon is shown. Switching to 0 first uses whatever row 0 currently refers to
		// until updateRange changes it.
		SmartLux.aspectRatio++;
		if (SmartLux.aspectRatio > rangeTable.length - 1)
			SmartLux.aspectRatio = 0;
		stats.rangeMax = rangeTable[SmartLux.aspectRatio][5] / (lightUnit == 0 ? 1 : 10);
		stats.redraw = true;
		postInvalidate();
		// Stores the choice under "aspect_lux"; apply writes it in the background.
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
		final SharedPreferences.Editor editor = pref.edit();
		editor.putInt("aspect_lux", SmartLux.aspectRatio);
		editor.apply();
	}
	
	@Override
	public final void onDraw(final Canvas canvas) {

		// 터치 버튼 상수
		final Bitmap refreshBtnBmp = refreshButton, aspectBtnBmp = aspectButton;
		final Bitmap aspectAutoBtnBmp = aspectAutoButton, playBtnBmp = playButton;
		final Bitmap[] luxBitmaps = this.luxBitmaps;
		// A NullPointerException anywhere in drawing is printed and the rest of the frame is
		// skipped.
		try {

		final Context c = context;
		final ChartState s = stats;
		final int buttonWidth = this.buttonWidth;
		final Paint paint = this.paint;

		// 처음 그리기를 시작할 때 크기에 따른 변수들을 설정한다.
		if (needsLayout) {
			// First-frame layout: everything in this block depends on the measured view size and
			// runs only while needsLayout is set.
			viewWidth = getWidth();
			viewHeight = getHeight();
			landscape = viewWidth > viewHeight;
			final GregorianCalendar releaseDate = AppUtils.releaseDate;
			// 화면 크기에 따른 하단 여백 (64dp, 48dp 또는 56dp)
			final float density = c.getResources().getDisplayMetrics().density;
			// Each test matches exactly one size class, so the condition holds for large or xlarge
			// screens and gives 64 dp, otherwise 48 dp in landscape or 56 dp in portrait; at
			// density 2 that is 128, 96 or 112 px.
			final boolean largeScreen = (c.getResources().getConfiguration().screenLayout
					& Configuration.SCREENLAYOUT_SIZE_LARGE) == Configuration.SCREENLAYOUT_SIZE_LARGE;
			final boolean xlargeScreen = (c.getResources().getConfiguration().screenLayout
					& Configuration.SCREENLAYOUT_SIZE_XLARGE) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
			final int bottomSafeArea = (int) ((!largeScreen && xlargeScreen || (largeScreen && !xlargeScreen)) ? (64 * density)
					: ((landscape ? 48 * density : 56 * density)));

			// mmScale becomes pixels per unit of SmartLux.deviceWidth, and in portrait the bottom
			// area is counted as part of the long edge.
			if (SmartLux.deviceWidth > 1) {
				mmScale = (Math.max(viewWidth, viewHeight) +
						(landscape ? 0 : bottomSafeArea)) / SmartLux.deviceWidth;
			}

			// 배너의 크기를 계산한다.
			if (barHeight == 0) {
				barHeight = AppUtils.getBannerHeight(c, landscape);
			}

			// 화면 크기에 따라 폰트의 크기를 변경한다.
			if (SmartLux.deviceWidth > 150 && SmartLux.deviceWidth <= 170) {
				// From 150 to 170 gives 1.35 and above 170 gives 1.7; in the last branch
				// deviceWidth is at most 150, so only a negative value there sets 1.7, and
				// otherwise textScale keeps its value.
				textScale = 1.35F;
			} else if (SmartLux.deviceWidth > 170) {
				textScale = 1.7f;
			} else if (SmartLux.isSensor30) {
				if (SmartLux.deviceWidth > 150 || SmartLux.deviceWidth < 0) textScale = 1.7f;
			}

			// 큰 수치 영역을 크기에 맞게 채우도록 비트맵을 확대한다.
			final float scaleFactor;
			{
				final float scale;
				// The exact float comparison holds because this class assigns textScale only
				// literals. In landscape the bitmap height fills 0.47 or 0.59 of the short edge,
				// in portrait its width fills 0.8 or 0.85; for example a 1080 px portrait width
				// and a 540 px bitmap at textScale 1.0 give a factor of 1.7.
				if (textScale == 1.7F) {
					scale = (landscape ? (Math.min(viewWidth, viewHeight)
							* 0.47F)
							/ this.numberLuxBitmap.getHeight()
							: (Math.min(viewWidth, viewHeight) * 0.8F)
									/ this.numberLuxBitmap.getWidth());
				} else {
					scale = (landscape ? (Math.min(viewWidth, viewHeight)
							* 0.59F)
							/ this.numberLuxBitmap.getHeight()
							: (Math.min(viewWidth, viewHeight) * 0.85F)
									/ this.numberLuxBitmap.getWidth());
				}
				scaleFactor = scale;
			}
			// On OutOfMemoryError the unscaled bitmap is kept and layout continues with its size.
			try {
				final Bitmap b2 = this.numberLuxBitmap;
				this.numberLuxBitmap = Bitmap.createScaledBitmap(b2,
						(int) (b2.getWidth() * scaleFactor),
						(int) (this.numberLuxBitmap.getHeight() * scaleFactor),
						false);
			} catch (final OutOfMemoryError e) {
				e.printStackTrace();
				System.gc();
			}

			numberWidth = this.numberLuxBitmap.getWidth();
			numberHeight = this.numberLuxBitmap.getHeight();

			// 가로와 세로 레이아웃에 따라 위치 조정
			if (landscape) {
				// Landscape puts the reading in the left part of the view, raised by 0.4 of the
				// banner height; portrait centres it horizontally near the top and sets the bottom
				// margin used by the grid and buttons.
				centerX = viewWidth / 3.7F;
				centerY = viewHeight / 2.0F - barHeight * 0.4F;
			} else {
				centerX = viewWidth / 2.0F;
				centerY = numberHeight / 1.9F
						+ (numberHeight - barHeight) * 0.3F;
				bottomOffset = mmScale * 3.8F * textScale;
			}

			// This text size only serves to measure "000" for the side pads below; each draw call
			// sets its own size later.
			paint.setTextSize(mmScale * 2.0F * textScale);
			// Landscape grids take about half the width beside the buttons and a fraction of the
			// number height; portrait grids span nearly the full width and about a third of the
			// height left after the banner and bottom area.
			if (textScale == 1.7F) {
				if (landscape) {
					gridWidth = (int) ((viewWidth - buttonWidth) / 2.05F);
					gridHeight = (int) (this.numberLuxBitmap.getHeight() / 1.6F);
				} else {
					gridWidth = (int) (viewWidth / 1.1F);
					gridHeight = (int) ((viewHeight - bottomSafeArea - barHeight * 1.2F) / 3.2F);
				}
			} else {
				if (landscape) {
					gridWidth = (int) ((viewWidth - buttonWidth) / 2.2F);
					gridHeight = (int) (this.numberLuxBitmap.getHeight() / 1.3F);
				} else {
					gridWidth = (int) (viewWidth / 1.05F);
					gridHeight = (int) ((viewHeight - bottomSafeArea - barHeight * 1.2F) / 3.1F);
				}
			}
			// 시간축 숫자 출력을 위한 여백 확보
			leftPad = rightPad = paint.measureText("000");

			// 최초 실행시 시작 시간을 저장한다.
			s.clear();
			// Clears the chart and starts the time axis now; rangeMax follows the current scale
			// row in the displayed unit.
			s.startTime = System.currentTimeMillis();
			s.rangeMax = rangeTable[SmartLux.aspectRatio][5] / (lightUnit == 0 ? 1 : 10);
			s.initialized = true;

			needsLayout = false;
		}

		// In automatic mode the scale is re-checked each frame, and updateRange returns early
		// unless the row changes.
		if (SmartLux.aspectRatio == 0)
			updateRange();
		// 숫자 크기에 상관없이 창의 중앙에 표시한다.
		canvas.drawBitmap(this.numberLuxBitmap, centerX - numberWidth / 2,
				centerY - numberHeight / 2, null);

		drawStats(canvas);

		// An ArrayIndexOutOfBoundsException from the digit lookup is printed and drawing continues
		// with the grid.
		try {
			drawDigits(canvas, sensorValue);
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		// In landscape the grid ends half a button width from the right edge, its bottom level
		// with the number bitmap's bottom less half a pad; in portrait it is centred above the
		// banner and bottom margin.
		if (landscape) {
			drawGrid(canvas,
					viewWidth - gridWidth - buttonWidth / 2,
					centerY + numberHeight / 2 - gridHeight - leftPad / 2.0F);
		} else {
			drawGrid(canvas, (viewWidth - gridWidth) / 2.0F,
					viewHeight - barHeight - bottomOffset * 1.3F - gridHeight);
		}

		// 차트
		{
			paint.setColor(colorSecondary);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidthFor(SmartLux.duration, Math.max(viewWidth,
					viewHeight)));

			// 차트 기간이 바뀌면 버퍼를 다시 만든다.
			if (s.maxSamples != SmartLux.duration) {
				s.maxSamples = SmartLux.duration;
				s.samples = new int[Math.min(s.maxSamples, 3000)];
				s.groupSize = s.maxSamples / 3000;
				s.groupSamples = new int[Math.max(s.groupSize, 1)];
				s.clear();
			}

			// The path starts at the grid's bottom-left corner moved in past the left pad (plus 1
			// or 2 px), and its width is the grid width minus both pads, matching the ten time
			// columns.
			if (landscape) {
				final float points = gridWidth - (leftPad + rightPad);
				final float dx = viewWidth - gridWidth - buttonWidth * 0.5F
						+ leftPad + 2;
				final float dy = centerY + numberHeight / 2.0F
						- leftPad / 2.0F;
				canvas.drawPath(s.buildPath(points, gridHeight, dx, dy), paint);
				paint.setStyle(Paint.Style.FILL);
				s.draw(c, canvas, paint);
				paint.setStrokeWidth(1.0F);
			} else {
				final float points = gridWidth - (leftPad + rightPad);
				final float dx = viewWidth / 2.0F - points / 2 + 1;
				final float dy = viewHeight - barHeight - bottomOffset * 1.3f;
				canvas.drawPath(s.buildPath(points, gridHeight, dx, dy), paint);
				paint.setStyle(Paint.Style.FILL);
				s.draw(c, canvas, paint);
				paint.setStrokeWidth(1.0F);
			}
		}

		// 터치를 위한 아이콘을 표시한다.
		{
			// Buttons sit buttonWidth * (0.2 * textScale + 1) above the grid top; onTouch repeats
			// these expressions, so a change here must be mirrored there.
			if (landscape) {
				canvas.drawBitmap(running ? pauseButton : playBtnBmp,
						viewWidth - buttonWidth * 1.5F,
						centerY + numberHeight / 2.0F - gridHeight
								- leftPad / 2.0F
								- buttonWidth * (textScale * 0.2F + 1.0F), null);
				canvas.drawBitmap(SmartLux.aspectRatio != 0 ? aspectBtnBmp
						: aspectAutoBtnBmp, viewWidth - buttonWidth * 2.8F,
						centerY + numberHeight / 2.0F - gridHeight
								- leftPad / 2.0F
								- buttonWidth * (textScale * 0.2F + 1.0F), null);
				canvas.drawBitmap(refreshBtnBmp, viewWidth - gridWidth
						- buttonWidth * 0.5F, centerY + numberHeight / 2.0F
						- gridHeight - leftPad / 2.0F
						- buttonWidth * (textScale * 0.2F + 1.0F), null);
			} else {
				canvas.drawBitmap(running ? pauseButton : playBtnBmp,
						viewWidth - buttonWidth * (textScale * 0.3F + 1.0F), viewHeight
								- barHeight - bottomOffset
								* 1.4F - gridHeight
								- buttonWidth * (textScale * 0.2F + 1.0F), null);
				canvas.drawBitmap(SmartLux.aspectRatio != 0 ? aspectBtnBmp : aspectAutoBtnBmp,
						viewWidth - buttonWidth * (textScale * 0.3F + 2.3F), viewHeight
								- barHeight - bottomOffset
								* 1.4F - gridHeight
								- buttonWidth * (textScale * 0.2F + 1.0F), null);
				canvas.drawBitmap(refreshBtnBmp, buttonWidth * textScale * 0.3F,
						viewHeight - barHeight - bottomOffset
								* 1.4F - gridHeight
								- buttonWidth * (textScale * 0.2F + 1.0F), null);
			}

			// 측정값의 자릿수마다 조도 아이콘을 표시한다.
			if (SmartLux.lightIcons && !landscape) {
				// Each of the first five characters of the formatted reading indexes the seven
				// icons, so the formatter must yield at least five characters from '0' to '6'; the
				// row is centred on centerX, spanning 2.5 icon widths on each side.
				final String luxString = DigitFormatter.format(sensorValue);
				for (int i = 0; i < 5; i++) {
					canvas.drawBitmap(luxBitmaps[luxString.charAt(i) - '0'],
							centerX - (2.5F - i) * this.luxBitmaps[i].getWidth(),
							centerY + numberHeight / 2.0F
								+ (this.luxBitmaps[i].getHeight()) / 2, null);
				}
			}
		}

		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent e) {
		// Only ACTION_DOWN is tested, and every event is consumed by returning true. Play/pause
		// and scale boxes extend the drawn button by 0.1 button width left and right, refresh
		// boxes by 0.2, and all by 0.2 above and below, treating each button as buttonWidth tall.
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			final float eX = e.getX(), eY = e.getY();
			if (!landscape
					&& eX > viewWidth - buttonWidth * (textScale * 0.3F + 1.1F)
							&& eX < viewWidth - buttonWidth * (textScale * 0.3F - 0.1F)
					&& eY > viewHeight - barHeight - bottomOffset
							* 1.4F - gridHeight - buttonWidth
							* (textScale * 0.2F + 1.2F)
							&& eY < viewHeight - barHeight
									- bottomOffset * 1.4F - gridHeight
									- buttonWidth * (textScale * 0.2F - 0.2F)) {
				// The flag flips first so that updateElapsed sees the new state and opens or
				// closes the paused span.
				running = !running;
				if (SmartLux.effectMeter && soundPlayer != null)
					soundPlayer.playSound(0);
				postInvalidate();
				updateElapsed();
			} else if (!landscape
					&& eX > viewWidth - buttonWidth * (textScale * 0.3F + 2.4F)
							&& eX < viewWidth - buttonWidth * (textScale * 0.3F + 1.2F)
					&& eY > viewHeight - barHeight - bottomOffset
							* 1.4F - gridHeight - buttonWidth
							* (textScale * 0.2F + 1.2F)
							&& eY < viewHeight - barHeight
									- bottomOffset * 1.4F - gridHeight
									- buttonWidth * (textScale * 0.2F - 0.2F)) {
				if (SmartLux.effectMeter && soundPlayer != null)
					soundPlayer.playSound(1);
				toggleAspect();
			} else if (!landscape
					&& eX > (textScale * 0.3F - 0.2F) * buttonWidth
							&& eX < (textScale * 0.3F + 1.2F) * buttonWidth
					&& eY > viewHeight - barHeight - bottomOffset
							* 1.4F - gridHeight - buttonWidth
							* (textScale * 0.2F + 1.2F)
							&& eY < viewHeight - barHeight
									- bottomOffset * 1.4F - gridHeight
									- buttonWidth * (textScale * 0.2F - 0.2F)) {
				if (SmartLux.effectMeter && soundPlayer != null)
					soundPlayer.playSound(6);
				// The refresh task runs after the 600 ms delay.
				refreshDelayed(true);
			} else if (landscape
					&& eX > viewWidth - buttonWidth * 1.6F
					&& eX < viewWidth - buttonWidth * 0.4F
					&& eY > centerY + numberHeight / 2.0F - gridHeight
							- leftPad / 2.0F - buttonWidth
							* (textScale * 0.2F + 1.2F)
					&& eY < centerY + numberHeight / 2.0F - gridHeight
							- leftPad / 2.0F - buttonWidth
							* (textScale * 0.2F - 0.2F)) {
				running = !running;
				if (SmartLux.effectMeter && soundPlayer != null)
					soundPlayer.playSound(0);
				postInvalidate();
				updateElapsed();
			} else if (landscape
					&& eX > viewWidth - buttonWidth * 2.9F
					&& eX < viewWidth - buttonWidth * 1.7F
					&& eY > centerY + numberHeight / 2.0F - gridHeight
							- leftPad / 2.0F - buttonWidth
							* (textScale * 0.2F + 1.2F)
					&& eY < centerY + numberHeight / 2.0F - gridHeight
							- leftPad / 2.0F - buttonWidth
							* (textScale * 0.2F - 0.2F)) {
				if (SmartLux.effectMeter && soundPlayer != null)
					soundPlayer.playSound(1);
				toggleAspect();
			} else if (landscape
					&& eX > viewWidth - gridWidth - buttonWidth * 0.7F
					&& eX < viewWidth - gridWidth + buttonWidth * 0.7F
					&& eY > centerY + numberHeight / 2.0F - gridHeight
							- leftPad / 2.0F - buttonWidth
							* (textScale * 0.2F + 1.2F)
					&& eY < centerY + numberHeight / 2.0F - gridHeight
							- leftPad / 2.0F - buttonWidth
							* (textScale * 0.2F - 0.2F)) {
				if (SmartLux.effectMeter && soundPlayer != null)
					soundPlayer.playSound(6);
				refreshDelayed(true);
			}
		}
		return true;
	}
	
	/**
	 * Draws the max, average and min labels and values below the reading and the sensor caption
	 * above it; the columns sit 1.5 unscaled digit widths left and right of centerX with the
	 * average centred, labels at 0.32 and values at 0.45 number heights below centerY.
	 */
	public final void drawStats(Canvas canvas) {
		final float numberWidth = digitBitmaps[0].getWidth();
		paint.setTextSize(mmScale * 3.0F * (textScale + 1.0F) / 2);
		paint.setColor(colorMask);

		canvas.drawText(context.getString(R.string.pref_max),
				centerX - numberWidth * 3 / 2 - paint.measureText(context.getString(R.string.pref_max)) / 2,
				centerY + numberHeight * 0.32F, paint);
		canvas.drawText(context.getString(R.string.pref_avg),
				centerX - paint.measureText(context.getString(R.string.pref_avg)) / 2,
				centerY + numberHeight * 0.32F, paint);
		canvas.drawText(context.getString(R.string.pref_min),
				centerX + numberWidth * 3 / 2 - paint.measureText(context.getString(R.string.pref_min)) / 2,
				centerY + numberHeight * 0.32F, paint);

		paint.setColor(colorPrimary);
		String sensorString = context.getString(R.string.sensor_value);
		// With nonzero calibration the caption adds rawValue, the first argument given to
		// addSample, always labelled lx because it is stored before any foot-candle conversion.
		if (SmartLux.calibration != 0) {
			sensorString = sensorString + " : " + rawValue + " lx";
		}
		canvas.drawText(sensorString, centerX - paint.measureText(sensorString) / 2, centerY - numberHeight * 0.39F, paint);
		paint.setTextSize(mmScale * 4.2F * (textScale + 1.0F) / 2);
		canvas.drawText(maxText, centerX - numberWidth * 3 / 2
				- paint.measureText(maxText) / 2, centerY + numberHeight * 0.45F,
				paint);
		canvas.drawText(avgText, centerX - paint.measureText(avgText) / 2,
				centerY + numberHeight * 0.45F, paint);
		canvas.drawText(minText, centerX + numberWidth * 3 / 2
				- paint.measureText(minText) / 2, centerY + numberHeight * 0.45F,
				paint);
	}

	/**
	 * Slots written per addSample call; with 1, each sample fills exactly one slot.
	 */
	private static final int WIDTH_RATIO = 1;
}
