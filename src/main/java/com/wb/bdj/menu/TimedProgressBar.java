package com.wb.bdj.menu;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Properties;
import java.util.Timer;

import com.wb.bdj.controller.StateController;
import com.wb.bdj.util.FontHelper;
import com.wb.bdj.util.Log;
import com.wb.bdj.util.TextUtil;

/**
 * Time-based progress bar.
 * Paints a meter for the elapsed time of the main movie, a label with the remaining time
 * (prefixed with "-") and a label with the elapsed time next to the end of the meter.
 */
public class TimedProgressBar extends MenuContainer
{
	final MenuContainer barBackground;
	final MenuContainer remainingTimeBackground;
	final MenuContainer meter;
	final MenuContainer currentTimeBackground;

	private long totalTime = 0;
	private long elapsedTime = 0;

	final int barHeight;
	final Font font;
	final Color fontColor;

	Component component;

	final Timer timer;
	ProgressUpdateTask refreshTask;

	int refreshCount;

	/**
	 * Reads the parts of the bar from the barBg, remainingTimeBg, meter and currentTimeBg entries
	 * of the group. A missing entry leaves that part null, and neither paint method draws anything
	 * then.
	 */
	public TimedProgressBar(String group, MenuContainer parent, Properties p, ButtonRegistry registry)
	{
		super(group, parent, p, registry);

		String _barBackground = p.getProperty(group+".barBg");
		if (_barBackground != null)
			barBackground = new MenuContainer(_barBackground, null, p, registry);
		else
		{
			barBackground = null;
			Log.debug(new Object(), "ERROR: bad config entry: "+group+".barBg="+_barBackground);
		}

		String _remainingTimeBackground = p.getProperty(group+".remainingTimeBg");
		if (_remainingTimeBackground != null)
			remainingTimeBackground = new MenuContainer(_remainingTimeBackground, null, p, registry);
		else
		{
			remainingTimeBackground = null;
			Log.debug(new Object(), "ERROR: bad config entry: "+group+".remainingTimeBg="+_remainingTimeBackground);
		}

		String _meter = p.getProperty(group+".meter");
		if (_meter != null)
			meter = new MenuContainer(_meter, null, p, registry);
		else
		{
			meter = null;
			Log.debug(new Object(), "ERROR: bad config entry: "+group+".meter="+_meter);
		}

		String _currentTimeBackground = p.getProperty(group+".currentTimeBg");
		if (_currentTimeBackground != null)
			currentTimeBackground = new MenuContainer(_currentTimeBackground, null, p, registry);
		else
		{
			currentTimeBackground = null;
			Log.debug(new Object(), "ERROR: bad config entry: "+group+".currentTimeBg="+_currentTimeBackground);
		}

		// Bar height comes from the preferred height of the elapsed time background, else the
		// height of the first bar background image, else 30.
		if (currentTimeBackground != null && currentTimeBackground.getPreferredSize().height > 0 )
			barHeight = currentTimeBackground.getPreferredSize().height;
		else if (barBackground != null && barBackground.images.length > 0)
			barHeight = barBackground.images[0].getHeight();
		else
			barHeight = 30;

		// The font is one pixel shorter than the bar, e.g. a bar of 30 gives a font for 29.
		font = FontHelper.fontForHeight(barHeight - 1);
		if (font == null)
			Log.info(this, "ERROR: Progress Bar Font is null. Check dvb.fontindex file");

		//---- fontColor
		Color _fontColor = null;

		// Expects "r,g,b", e.g. "255,255,255" for white. A missing comma, a non-number or a
		// component outside 0..255 throws, is logged, and leaves fontColor null.
		String tmp = p.getProperty(group+".fontColor");
		if (tmp != null)
		{
			int r = 0, g = 0, b = 0;
			try
			{
				int idx1 = tmp.indexOf(',');
				int idx2 = tmp.indexOf(',', idx1 + 1);
				r = Integer.parseInt(tmp.substring(0, idx1));
				g = Integer.parseInt(tmp.substring(idx1 + 1, idx2));
				b = Integer.parseInt(tmp.substring(idx2 + 1));

				_fontColor = new Color(r, g, b);
			}
			catch (Exception e)
			{
				Log.info(this, "ERROR: bad config line, error parsing: "+group+".fontColor = "+tmp);
			}
		}

		fontColor = _fontColor;

		timer = new Timer();

		// Register as the callback object with the next CallbackMenu on the parent chain
		MenuObject obj = parent;
		// Walks up the parent chain until it meets a CallbackMenu or runs out of parents.
		while (!(obj instanceof CallbackMenu) && obj != null)
			obj = obj.getParent();

		if (obj instanceof CallbackMenu)
		{
			((CallbackMenu)obj).setCallback(this);
		}

		// Size spans from the bar background to the end of the remaining time background; without
		// both parts the configured size is kept
		if (remainingTimeBackground != null && barBackground != null)
		{
			Dimension d = remainingTimeBackground.getPreferredSize();
			// Width runs from the bar background origin to the right edge of the remaining time
			// background. E.g. bar at x=100 and remaining background at x=600, 80 wide, gives 580.
			size = new Dimension(remainingTimeBackground.originX+d.width-barBackground.originX, remainingTimeBackground.originY+d.height-barBackground.originY);
		}
	}

	/**
	 * Paint the progress bar.
	 * @param g Graphics2D to paint onto.
	 */
	void paint(Graphics2D g)
	{
		// Refresh the total time before painting; a cached value may be stale
		totalTime = StateController.getInstance().mainMovieState.getDuration();

		if (barBackground == null ||
				meter == null ||
				currentTimeBackground == null ||
				font == null ||
				remainingTimeBackground == null)
		{
			// Abort the entire paint method
			return;
		}

		// The early return above happens before the composite is saved, so nothing needs restoring
		// there.
		Composite oldComposite = g.getComposite();

		int scrubberWidth = barBackground.images[0].getWidth();
		int width = 0, lblX = 0;

		String lbl = "";

		g.setComposite(AlphaComposite.SrcOver);
		barBackground.paint(g);

		// The meter fills in proportion to elapsed time. E.g. 30 of 120 on a 400 pixel image gives
		// 100, and the result is then capped at the bar background width.
		width = (int)Math.floor(elapsedTime*meter.images[0].getWidth()/totalTime);
		width = Math.min(width, scrubberWidth);

		// Modify the size to get the clipping right
		meter.size = new Dimension(width, meter.images[0].getHeight());
		meter.paint(g);

		g.setComposite(AlphaComposite.SrcOver);
		remainingTimeBackground.paint(g);

		// Remove the elapsed time from the total and paint the result
		int[] remainingTimeParts = TextUtil.toHoursMinutesSeconds(totalTime - elapsedTime);
		// The label is "-" plus the first part, then the second part padded to two digits. E.g.
		// parts 1 and 5 give "-1:05".
		lbl = "-"+remainingTimeParts[0]+":"+(remainingTimeParts[1] < 10 ? "0" : "")+remainingTimeParts[1];

		g.setFont(font);
		g.setColor(fontColor);

		FontHelper.drawAligned(g, lbl,
				new Rectangle(remainingTimeBackground.originX,
						remainingTimeBackground.originY,
						remainingTimeBackground.getPreferredSize().width,
						remainingTimeBackground.getPreferredSize().height), FontHelper.ALIGN_HCENTER | FontHelper.ALIGN_MIDDLE_BASELINE);

		int[] timeValues = TextUtil.toHoursMinutesSeconds(elapsedTime);
		lbl = timeValues[0]+":"+(timeValues[1] < 10 ? "0" : "")+timeValues[1];

		// Ten pixels of padding are added to the measured text width.
		int lblWidth = g.getFontMetrics().stringWidth(lbl)+10;

		// Keep the elapsed time label inside the meter
		lblX = meter.originX+meter.images[0].getWidth() - lblWidth - 10;
		// From here width holds an absolute x position: the meter end, clamped so the label stays
		// inside the meter.
		if (meter.originX + width > lblX)
			width = lblX;
		else
			width = meter.originX + width;

		currentTimeBackground.positionX = currentTimeBackground.originX + width;
		currentTimeBackground.positionY = currentTimeBackground.originY + barBackground.originY;

		// Paint the elapsed time background
		currentTimeBackground.paint(g);

		FontHelper.drawAligned(g, lbl,
				new Rectangle(currentTimeBackground.positionX,
						currentTimeBackground.positionY,
						lblWidth,
						currentTimeBackground.getPreferredSize().height),
				FontHelper.ALIGN_HCENTER | FontHelper.ALIGN_MIDDLE_BASELINE);

		g.setComposite(oldComposite);
	}


	/**
	 * Same layout as paint, but the parts get the clip rectangle, and each label is drawn only
	 * when its rectangle meets the clip.
	 */
	void paintClipped(Graphics2D g, int x, int y, int width, int height)
	{
		// Refresh the total time before painting; a cached value may be stale
		totalTime = StateController.getInstance().mainMovieState.getDuration();

		if (barBackground == null ||
				meter == null ||
				currentTimeBackground == null ||
				font == null ||
				remainingTimeBackground == null)
		{
			// Abort the entire paint method
			return;
		}

		Rectangle clip = new Rectangle(x, y, width, height);

		int meterWidth = 0;

		Composite oldComposite = g.getComposite();

		int scrubberWidth = barBackground.images[0].getWidth();

		// Paint the track background
		g.setComposite(AlphaComposite.SrcOver);
		barBackground.paintClipped(g, x, y, width, height);

		meterWidth = (int)Math.floor(this.elapsedTime*meter.images[0].getWidth()/this.totalTime);
		meterWidth = Math.min(meterWidth, scrubberWidth);

		// Modify the size to get the clipping right
		meter.size = new Dimension(meterWidth, meter.images[0].getHeight());
		meter.paintClipped(g, x, y, width, height);

		g.setComposite(AlphaComposite.SrcOver);
		remainingTimeBackground.paintClipped(g, x, y, width, height);

		// Figure out whether the remainingTimeRect intersects with the clip rect
		Rectangle remainingTimeRect = new Rectangle(remainingTimeBackground.originX,
				remainingTimeBackground.originY,
				remainingTimeBackground.getPreferredSize().width,
				remainingTimeBackground.getPreferredSize().height);
		if (clip.intersects(remainingTimeRect))
		{
			// Remove the elapsed time from the total and paint the result
			int[] remainingTimeParts = TextUtil.toHoursMinutesSeconds(this.totalTime - this.elapsedTime);
			String timeLbl = "-"+remainingTimeParts[0]+":"+(remainingTimeParts[1] < 10 ? "0" : "")+remainingTimeParts[1];

			g.setFont(font);
			g.setColor(fontColor);

			FontHelper.drawAligned(g, timeLbl,
					remainingTimeRect,
					FontHelper.ALIGN_HCENTER | FontHelper.ALIGN_MIDDLE_BASELINE);
		}

		// See if the elapsedTimeRect intersects with the clip rect
		int lblX = 0;
		String lbl = "";

		int[] timeValues = TextUtil.toHoursMinutesSeconds(this.elapsedTime);
		lbl = timeValues[0]+":"+(timeValues[1] < 10 ? "0" : "")+timeValues[1];

		int lblWidth = g.getFontMetrics().stringWidth(lbl)+10;

		// Keep the elapsed time label inside the meter
		lblX = meter.originX+meter.images[0].getWidth() - lblWidth - 10;

		int timeX;
		if (meter.originX + meterWidth > lblX)
			timeX = lblX;
		else
			timeX = meter.originX + meterWidth;

		// The position is updated even when the label lies outside the clip, so it always follows
		// the current elapsed time.
		currentTimeBackground.positionX = currentTimeBackground.originX + timeX;
		currentTimeBackground.positionY = currentTimeBackground.originY + barBackground.originY;

		Rectangle elapsedTimeRect = new Rectangle(currentTimeBackground.positionX,
				currentTimeBackground.positionY,
				lblWidth,
				currentTimeBackground.getPreferredSize().height);

		if (clip.intersects(elapsedTimeRect))
		{
			currentTimeBackground.paintClipped(g, x, y, width, height);

			FontHelper.drawAligned(g, lbl,
					elapsedTimeRect,
					FontHelper.ALIGN_HCENTER | FontHelper.ALIGN_MIDDLE_BASELINE);
		}

		g.setComposite(oldComposite);
	}

	void startRefresh(Component c)
	{
		this.component = c;
		refreshTask = new ProgressUpdateTask(this);
		// Runs at once and then every 1000 ms. Once cancelTimer has run, java.util.Timer rejects
		// new tasks with IllegalStateException.
		timer.scheduleAtFixedRate(refreshTask, 0, 1000L);
	}

	void stopRefresh()
	{
		if (refreshTask != null)
		{
			// The cancel happens under the task's own monitor, so it cannot interleave with other
			// code that holds that lock. Calling this again when nothing is running does nothing.
			synchronized(refreshTask)
			{
				refreshTask.cancel();
			}

			refreshTask = null;
		}
	}

	void cancelTimer()
	{
		if (timer != null)
		{
			timer.cancel();
		}
	}

	static long getElapsedTime(TimedProgressBar o)
	{
		return o.elapsedTime;
	}

	static void setElapsedTime(TimedProgressBar o, long t)
	{
		o.elapsedTime = t;
	}

	static void setTotalTime(TimedProgressBar o, long t)
	{
		o.totalTime = t;
	}

	static long getTotalTime(TimedProgressBar o)
	{
		return o.totalTime;
	}

}
