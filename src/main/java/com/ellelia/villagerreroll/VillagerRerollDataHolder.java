/*
 * Lets a villager hold its serialized trade layout fingerprint string.
 */
package com.ellelia.villagerreroll;

public interface VillagerRerollDataHolder {
	String villagerReroll$getLayoutFingerprint();

	void villagerReroll$setLayoutFingerprint(String layoutFingerprint);
}
