package com.baidu.platformsdk.pay.channel.card;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds three lists of allowed lengths: card number, validity and checksum (CVV2). Each starts
 * empty, not null, but the setters accept any list, including null, and store it without copying.
 */
public class CardLengthLimits {
	private List<Integer> cardNoLengths;
	private List<Integer> validLengths;
	private List<Integer> checksumLengths;

	public CardLengthLimits() {
		// The empty defaults mean no limit in BindCardView. A null set later replaces them, and
		// its isEmpty calls then fail.
		cardNoLengths = new ArrayList<Integer>(1);
		validLengths = new ArrayList<Integer>(1);
		checksumLengths = new ArrayList<Integer>(1);
	}

	public List<Integer> getCardNoLengths() {
		return cardNoLengths;
	}

	public void setCardNoLengths(List<Integer> cardNoLengths) {
		this.cardNoLengths = cardNoLengths;
	}

	public List<Integer> getValidLengths() {
		return validLengths;
	}

	public void setValidLengths(List<Integer> validLengths) {
		this.validLengths = validLengths;
	}

	public List<Integer> getChecksumLengths() {
		return checksumLengths;
	}

	public void setChecksumLengths(List<Integer> checksumLengths) {
		this.checksumLengths = checksumLengths;
	}

}
