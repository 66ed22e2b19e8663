package cn.ixleren.callback;

/**
 * Activity finish callback
 */
public interface OnFinishActivityCallback {
	public void onFinishedActivity(boolean bBack);
}
