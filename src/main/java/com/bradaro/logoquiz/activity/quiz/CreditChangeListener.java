package com.bradaro.logoquiz.activity.quiz;

/** 
 * This interface describe the listener that ask further refresh after credit change
 */
public interface CreditChangeListener {

	/**
	 * Called after the credit balance changes so the listener can refresh.
	 */
	public void onCreditChange();
    /**
     * Called instead when the change comes from an incentive app download.
     */
    public void onCreditChangeWithIncentiveDownload();
}
