/*
 * A touch slider built on LinearLayout that maps where a finger is on the view to a level from 0
 * to 55. It shows that level as one of 56 drawables in img2 and reports it through MoveCallback,
 * calling move while dragging and up on release. Touches count only while MediaCenter reports open
 * or XuNi mode, and in XuNi mode only while the local isOpen switch is on. A long press on img3
 * flips that switch. The is480 and is720 flags pick which size constants are used; if neither is
 * set, the 1080 constants apply.
 */
package com.lanvomex.kangquan.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lanvomex.kangquan.AppApplication;
import com.lanvomex.kangquan.Constant.Constant;
import com.lanvomex.kangquan.MainActivity;
import com.lanvomex.kangquan.R;
import com.lanvomex.kangquan.logic.MediaCenter;
import com.lanvomex.kangquan.util.LogUtil;
import com.lanvomex.kangquan.util.ModuleUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 滑控
 */
@SuppressLint("DrawAllocation")
public class MyProgressbarView1 extends LinearLayout {
	private ProgressBar progressBar1;
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	/**
	 * Last touch position in view pixels. Kept between events so refreshWenDu can read it.
	 */
	private float x = 0;
	private float y = 0;
	/**
	 * Step index taken from y. The left half turns it into 28 - yy and the right half into yy +
	 * 28.
	 */
	private int yy = 0;
	/**
	 * The H_ values divide y to scale it into steps. Half of each W_ value is the x split between
	 * the left and right halves.
	 */
	private static final int H_1080 = 581;
	private static final int W_1080 = 683;
	private static final int H_720 = 401;
	private static final int W_720 = 463;
	private static final int H_480 = 267;
	private static final int W_480 = 309;
	private boolean is480;
	private boolean is720;
	private MoveCallback moveCallback;
	/**
	 * Last computed level, sent to MoveCallback.up on release. It keeps its old value while
	 * touches fall in the ignored band.
	 */
	private int realWenDu = 0;
	/**
	 * Local switch state. It is read for touch gating and the img3 drawable only in XuNi mode.
	 */
	private boolean isOpen = true;

	/**
	 * Builds only the drawable map and inflates no layout. The child views stay unset, so methods
	 * that touch them need the two-argument constructor.
	 */
	public MyProgressbarView1(Context context) {
		super(context);
		initImg();
	}

	@SuppressLint("UseSparseArrays")
	private Map<Integer, Integer> imgIdMap = new HashMap<Integer, Integer>();

	public MyProgressbarView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.myprogressbar_layout1,
				this);
		progressBar1 = (ProgressBar) findViewById(R.id.progressbar_1);
		progressBar1.setProgress(30);

		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		img3 = (ImageView) findViewById(R.id.img3);
		img3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		img3.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// In XuNi mode the long press only flips isOpen and swaps the drawable, matching
				// what updateSwitchView draws for each state.
				if (MediaCenter.getIns().isXuNiMode()) {
					if (isOpen) {
						img3.setImageResource(R.drawable.kq_switch_img2);
						isOpen = !isOpen;
					} else {
						img3.setImageResource(R.drawable.kq_switch_img1);
						isOpen = !isOpen;
					}
				} else {
					if (!MediaCenter.getIns().isOpen()) {
						// While the device is closed and not connected, the press is consumed and
						// nothing is toggled.
						if (AppApplication.getIns().getConncect() != Constant.SOCKET_STATUS.STATUS_CONNECTED) {
							return true;
						}
						MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_SEND_REQUEST, null);
						// After the request message, a second handler message is queued to run
						// 5000 ms later.
						MainActivity.handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								MainActivity.sendHandlerMessage(48, null);
							}
						}, 5000);
					}
					ModuleUtil.openOrClose();
				}
				// Returning true marks the long press as handled, so the empty click listener is
				// not called after it.
				return true;
			}
		});

		initImg();
	}

	/**
	 * 刷新开关按钮
	 */
	public void updateSwitchView() {
		// 虚拟通道开启状态下
		if (MediaCenter.getIns().isXuNiMode()) {
			if (isOpen) {
				img3.setImageResource(R.drawable.kq_switch_img1);
			} else {
				img3.setImageResource(R.drawable.kq_switch_img2);
			}
		} else {
			// Outside XuNi mode the drawable follows MediaCenter's open state, not the local
			// isOpen.
			if (MediaCenter.getIns().isOpen()) {
				img3.setImageResource(R.drawable.kq_switch_img1);
			} else {
				img3.setImageResource(R.drawable.kq_switch_img2);
			}
		}
	}

	public void updateWenDuView() {
	}

	private void initImg() {
		// Keys run from 1 to 56. getImgId and updateShow shift their inputs so they land in this
		// range.
		imgIdMap.put(1, R.drawable.n_yidong_icon1);
		imgIdMap.put(2, R.drawable.n_yidong_icon2);
		imgIdMap.put(3, R.drawable.n_yidong_icon3);
		imgIdMap.put(4, R.drawable.n_yidong_icon4);
		imgIdMap.put(5, R.drawable.n_yidong_icon5);
		imgIdMap.put(6, R.drawable.n_yidong_icon6);
		imgIdMap.put(7, R.drawable.n_yidong_icon7);
		imgIdMap.put(8, R.drawable.n_yidong_icon8);
		imgIdMap.put(9, R.drawable.n_yidong_icon9);
		imgIdMap.put(10, R.drawable.n_yidong_icon10);
		imgIdMap.put(11, R.drawable.n_yidong_icon11);
		imgIdMap.put(12, R.drawable.n_yidong_icon12);
		imgIdMap.put(13, R.drawable.n_yidong_icon13);
		imgIdMap.put(14, R.drawable.n_yidong_icon14);
		imgIdMap.put(15, R.drawable.n_yidong_icon15);
		imgIdMap.put(16, R.drawable.n_yidong_icon16);
		imgIdMap.put(17, R.drawable.n_yidong_icon17);
		imgIdMap.put(18, R.drawable.n_yidong_icon18);
		imgIdMap.put(19, R.drawable.n_yidong_icon19);
		imgIdMap.put(20, R.drawable.n_yidong_icon20);
		imgIdMap.put(21, R.drawable.n_yidong_icon21);
		imgIdMap.put(22, R.drawable.n_yidong_icon22);
		imgIdMap.put(23, R.drawable.n_yidong_icon23);
		imgIdMap.put(24, R.drawable.n_yidong_icon24);
		imgIdMap.put(25, R.drawable.n_yidong_icon25);
		imgIdMap.put(26, R.drawable.n_yidong_icon26);
		imgIdMap.put(27, R.drawable.n_yidong_icon27);
		imgIdMap.put(28, R.drawable.n_yidong_icon28);
		imgIdMap.put(29, R.drawable.n_yidong_icon29);
		imgIdMap.put(30, R.drawable.n_yidong_icon30);
		imgIdMap.put(31, R.drawable.n_yidong_icon31);
		imgIdMap.put(32, R.drawable.n_yidong_icon32);
		imgIdMap.put(33, R.drawable.n_yidong_icon33);
		imgIdMap.put(34, R.drawable.n_yidong_icon34);
		imgIdMap.put(35, R.drawable.n_yidong_icon35);
		imgIdMap.put(36, R.drawable.n_yidong_icon36);
		imgIdMap.put(37, R.drawable.n_yidong_icon37);
		imgIdMap.put(38, R.drawable.n_yidong_icon38);
		imgIdMap.put(39, R.drawable.n_yidong_icon39);
		imgIdMap.put(40, R.drawable.n_yidong_icon40);
		imgIdMap.put(41, R.drawable.n_yidong_icon41);
		imgIdMap.put(42, R.drawable.n_yidong_icon42);
		imgIdMap.put(43, R.drawable.n_yidong_icon43);
		imgIdMap.put(44, R.drawable.n_yidong_icon44);
		imgIdMap.put(45, R.drawable.n_yidong_icon45);
		imgIdMap.put(46, R.drawable.n_yidong_icon46);
		imgIdMap.put(47, R.drawable.n_yidong_icon47);
		imgIdMap.put(48, R.drawable.n_yidong_icon48);
		imgIdMap.put(49, R.drawable.n_yidong_icon49);
		imgIdMap.put(50, R.drawable.n_yidong_icon50);
		imgIdMap.put(51, R.drawable.n_yidong_icon51);
		imgIdMap.put(52, R.drawable.n_yidong_icon52);
		imgIdMap.put(53, R.drawable.n_yidong_icon53);
		imgIdMap.put(54, R.drawable.n_yidong_icon54);
		imgIdMap.put(55, R.drawable.n_yidong_icon55);
		imgIdMap.put(56, R.drawable.n_yidong_icon56);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events are consumed even when gated. After ACTION_DOWN returns true the view keeps
		// getting MOVE and UP, and a gated touch is swallowed without reaching the parent.
		if (MediaCenter.getIns().isOpen() || MediaCenter.getIns().isXuNiMode()) {
			// 虚拟模式下开关关闭时不响应滑动
			if (MediaCenter.getIns().isXuNiMode() && !isOpen) {
				return true;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				x = event.getX();
				y = event.getY();
				refreshWenDu();
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				x = event.getX();
				y = event.getY();
				refreshWenDu();
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				// moveCallback must be set before any touch arrives, because it is called here
				// with no null check.
				moveCallback.up(realWenDu);
				break;
			}
		}
		return true;
	}

	private void refreshWenDu() {
		if (is480) {
			// Touches in the top and bottom bands are ignored, which leaves img2, realWenDu and
			// the callback unchanged.
			if (y >= 320 || y < 15) {
			} else {
				if (x < W_480 / 2) {// 冷
					realWenDu = 0;
					// Left half counts down from the top. At 480 with y = 150: yy = (int)(150 /
					// 267 * 28) = 15, which gives level 13.
					yy = (int) (y / H_480 * 28);
					if (y > H_480) {
						img2.setBackgroundResource(getImgId(1));
						yy = 28;
						realWenDu = 0;
					} else {
						if (yy == 0) {
							img2.setBackgroundResource(getImgId(28));
							yy = 28;
							realWenDu = 28;
						} else {
							img2.setBackgroundResource(getImgId(28 - yy));
							realWenDu = Math.abs(28 - yy);
						}
					}
					// Left-half results stay within 0 to 28.
					moveCallback.move(28 - yy);
				} else {
					// Right half counts up. At 480 with y = 150: yy = (int)(150 / 267 * 27) = 15,
					// which gives level 43.
					yy = (int) (y / H_480 * 27);
					if (y > H_480) {
						img2.setBackgroundResource(getImgId(55));
						yy = 27;
						realWenDu = 55;
					} else {
						if (yy == 0) {
							img2.setBackgroundResource(getImgId(55));
							yy = 55;
							realWenDu = 28;
						} else {
							img2.setBackgroundResource(getImgId(yy + 28));
							realWenDu = yy + 28;
						}
					}
					// Below H_480, yy is capped at 27, so the right half tops out at 55.
					moveCallback.move(yy + 28);
				}
			}
		} else if (is720) {
			if (y >= 420 || y < 25) {
			} else {
				if (x < W_720 / 2) {// 冷
					realWenDu = 0;
					yy = (int) (y / H_720 * 28);
					if (y > H_720) {
						img2.setBackgroundResource(getImgId(1));
						yy = 28;
						realWenDu = 0;
					} else {
						if (yy == 0) {
							img2.setBackgroundResource(getImgId(28));
							yy = 28;
							realWenDu = 28;
						} else {
							img2.setBackgroundResource(getImgId(28 - yy));
							realWenDu = Math.abs(28 - yy);
						}
					}
					moveCallback.move(28 - yy);
				} else {
					yy = (int) (y / H_720 * 27);
					if (y > H_720) {
						img2.setBackgroundResource(getImgId(55));
						yy = 27;
						realWenDu = 55;
					} else {
						if (yy == 0) {
							img2.setBackgroundResource(getImgId(55));
							yy = 55;
							realWenDu = 28;
						} else {
							img2.setBackgroundResource(getImgId(yy + 28));
							realWenDu = yy + 28;
						}
					}
					moveCallback.move(yy + 28);
				}
			}
		} else {
			if (y >= 605 || y < 40) {
			} else {
				if (x < W_1080 / 2) {// 冷
					realWenDu = 0;
					// Worked example at 1080 with y = 300 on the left: yy = (int)(300 / 581 * 28)
					// = 14. getImgId(14) picks key 15, and the level is 14.
					yy = (int) (y / H_1080 * 28);
					if (y > H_1080) {
						img2.setBackgroundResource(getImgId(1));
						yy = 28;
						realWenDu = 0;
					} else {
						if (yy == 0) {
							img2.setBackgroundResource(getImgId(28));
							yy = 28;
							realWenDu = 28;
						} else {
							img2.setBackgroundResource(getImgId(28 - yy));
							realWenDu = Math.abs(28 - yy);
						}
					}
					moveCallback.move(28 - yy);
				} else {
					// Same y = 300 on the right: yy = (int)(300 / 581 * 27) = 13. getImgId(41)
					// picks key 42, and the level is 41.
					yy = (int) (y / H_1080 * 27);
					if (y > H_1080) {
						img2.setBackgroundResource(getImgId(55));
						yy = 27;
						realWenDu = 55;
					} else {
						if (yy == 0) {
							img2.setBackgroundResource(getImgId(55));
							yy = 55;
							realWenDu = 28;
						} else {
							img2.setBackgroundResource(getImgId(yy + 28));
							realWenDu = yy + 28;
						}
					}
					moveCallback.move(yy + 28);
				}
			}
		}
	}

	public boolean isIs480() {
		return is480;
	}

	public void setIs480(boolean is480) {
		this.is480 = is480;
	}

	public boolean isIs720() {
		return is720;
	}

	public void setIs720(boolean is720) {
		this.is720 = is720;
	}

	public MoveCallback getMoveCallback() {
		return moveCallback;
	}

	public void setMoveCallback(MoveCallback moveCallback) {
		this.moveCallback = moveCallback;
	}

	public void updateShow(int realCount) {
		try {
			// An external count is offset by 19, so 20 picks key 1 and 75 picks key 56. Any other
			// count gives null from the map. Unboxing it into the int argument throws, and the
			// error is logged with img2 left unchanged.
			img2.setBackgroundResource(imgIdMap.get(realCount - 20 + 1));
		} catch (Exception e) {
			LogUtil.error("MyProgressbarView", "updateShow() e:" + e.toString());
		}
	}

	/**
	 * Levels 0 and 1 both map to key 1, and any other level k maps to key k + 1. For example, 55
	 * gives 56.
	 */
	private int getImgId(int key) {
		int id;
		try {
			if (key == 1) {
				key = 0;
			}
			// A key outside the map returns null, and unboxing that into id throws. The catch
			// falls back to the first drawable.
			id = imgIdMap.get(key + 1);
		} catch (Exception e) {
			LogUtil.error("MyProgressbarView1", "getImgId() e:" + e.toString());
			id = imgIdMap.get(1);
		}
		return id;
	}

	/**
	 * 更新进度条
	 */
	public void updateProgressbar1(int progress) {
		// Values from 91 to 99 are rounded up to 100, so 95 shows as full. Exactly 90 and 100 are
		// left as they are.
		if (progress < 100 && progress > 90) {
			progress = 100;
		}
		progressBar1.setProgress(progress);
	}

	/**
	 * move is called on every counted touch step with the level just computed. up is called on
	 * release with the last stored level.
	 */
	public static interface MoveCallback {
		public void up(int realWenDu);

		public void move(int wenDu);
	}

	public boolean isOpen() {
		return isOpen;
	}
}
