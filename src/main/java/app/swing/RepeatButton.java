/*
 * Button that keeps firing action events while it is held down. A press starts a Swing timer that
 * fires after the initial delay and then every repeat delay, until the button is released or the
 * pointer leaves. Re-entering while still pressed resumes at once. With the defaults, a hold of
 * 290 ms gives timer actions at about 200, 230, 260 and 290 ms, plus the ordinary click on
 * release. Timer ticks and clicks both pass through fireActionPerformed, which stops repeating
 * once the button is disabled.
 */
package app.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.Timer;

public class RepeatButton extends JButton
{
	private static final long serialVersionUID = 5854551546851355477L;

	private Timer refreshTimer;
	private boolean repeatEnabled = true;
	/**
	 * Copied into the timer only at construction. setInitialDelay and getInitialDelay work on the
	 * timer, not on this field.
	 */
	private int initialDelay = 200;
	/**
	 * Kept in step with the timer by setRepeatDelay.
	 */
	private int repeatDelay = 30;

	public RepeatButton()
	{
		this(null, null);
	}

	public RepeatButton(Icon icon)
	{
		this(null, icon);
	}

	public RepeatButton(String text)
	{
		this(text, null);
	}

	public RepeatButton(String text, Icon icon){
		super(text, icon);

		// Timer ticks go through this class's fireActionPerformed, so its disabled check also
		// applies to repeats; the source of each such event is the timer.
		ActionListener actionListener = new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				RepeatButton.this.fireActionPerformed(e);
			}
		};

		this.refreshTimer = new Timer(this.repeatDelay, actionListener);
		this.refreshTimer.setInitialDelay(this.initialDelay);

		this.addMouseListener(new MouseAdapter(){
			@Override
			public void mousePressed(MouseEvent e)
			{
				// repeatEnabled is read only when a press starts; turning it off during a hold
				// does not stop a running timer.
				if (RepeatButton.this.repeatEnabled)
					RepeatButton.this.refreshTimer.start();
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				if (RepeatButton.this.refreshTimer.isRunning())
					RepeatButton.this.refreshTimer.stop();
			}

			@Override
			public void mouseExited(MouseEvent e)
			{
				ButtonModel model = RepeatButton.this.getModel();
				if (!RepeatButton.this.isEnabled() && model.isPressed())
				{
					RepeatButton.this.setEnabled(true);
					model.setPressed(false);
					RepeatButton.this.setEnabled(false);
					model.setPressed(true);
				}

				if (RepeatButton.this.refreshTimer.isRunning())
					RepeatButton.this.refreshTimer.stop();
			}

			@Override
			public void mouseEntered(MouseEvent e)
			{
				if (RepeatButton.this.repeatEnabled && RepeatButton.this.getModel().isPressed() && !RepeatButton.this.refreshTimer.isRunning())
				{
					// Restarts with a zero initial delay so repeats resume at once. The normal
					// delay is restored right after start so the next press uses it.
					int normal = RepeatButton.this.refreshTimer.getInitialDelay();
					RepeatButton.this.refreshTimer.setInitialDelay(0);
					RepeatButton.this.refreshTimer.start();
					RepeatButton.this.refreshTimer.setInitialDelay(normal);
				}
			}
		});
	}

	@Override
	protected void fireActionPerformed(ActionEvent e)
	{
		// The default button model ignores setPressed while disabled, so the button is enabled
		// around the call that releases the pressed state and is then disabled again.
		if (!isEnabled())
		{
			this.refreshTimer.stop();
			ButtonModel model = getModel();
			setEnabled(true);
			model.setPressed(false);
			setEnabled(false);
			model.setPressed(true);
		}
		else
		{
			super.fireActionPerformed(e);
		}
	}

	public void setRepeatDelay(int delay)
	{
		this.repeatDelay = delay;
		this.refreshTimer.setDelay(delay);
	}

	public int getRepeatDelay()
	{
		return this.repeatDelay;
	}

	/**
	 * Writes only to the timer; the initialDelay field keeps its value from construction.
	 */
	public void setInitialDelay(int delay)
	{
		this.refreshTimer.setInitialDelay(delay);
	}

	public int getInitialDelay()
	{
		return this.refreshTimer.getInitialDelay();
	}

	public void setRepeatEnabled(boolean state)
	{
		this.repeatEnabled = state;
	}

	public boolean isRepeatEnabled()
	{
		return this.repeatEnabled;
	}
}
