package com.baidu.platformsdk.pay.channel.card;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds three lists of integer ids. Each starts empty, not null, but the setters accept any list,
 * including null, and store it without copying.
 */
public class IdListHolder {
	private List<Integer> firstIds;
	private List<Integer> secondIds;
	private List<Integer> thirdIds;

	public IdListHolder() {
		firstIds = new ArrayList<Integer>(1);
		secondIds = new ArrayList<Integer>(1);
		thirdIds = new ArrayList<Integer>(1);
	}

	public List<Integer> getFirstIds() {
		return firstIds;
	}

	public void setFirstIds(List<Integer> firstIds) {
		this.firstIds = firstIds;
	}

	public List<Integer> getSecondIds() {
		return secondIds;
	}

	public void setSecondIds(List<Integer> secondIds) {
		this.secondIds = secondIds;
	}

	public List<Integer> getThirdIds() {
		return thirdIds;
	}

	public void setThirdIds(List<Integer> thirdIds) {
		this.thirdIds = thirdIds;
	}

}
