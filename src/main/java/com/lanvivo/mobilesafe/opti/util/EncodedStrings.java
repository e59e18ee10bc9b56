/*
 * Holds Base64-encoded text constants and decodes them on request: one through the default getter
 * and eight selected by integer code. Decoding runs on every call, and nothing is cached.
 */
package com.lanvivo.mobilesafe.opti.util;

import android.text.TextUtils;

import org.apache.commons.codec.binary.Base64;

public final class EncodedStrings {

	private static String defaultValue = "Y29tLnFpaG9vMzYwLm1vYmlsZXNhZmU=";
	private static String extraValue1 = "Y29tLnFpaG9vMzYwLm1vYmlsZXNhZmUub3B0aQ==";
	private static String extraValue2 = "Y29tLnFpaG9vMzYwLm1vYmlsZXNhZmUub3B0aS5wb3dlcmN0bA==";
	private static String extraValue3 = "Y29tLnNnLnNsZWRvZw==";
	private static String valueCode513 = "Y29tLnFpaG9vMzYwLm1vYmlsZXNhZmUuYXNzaXN0LndpZGdldC5DaGFuZ2VCcmlnaHRuZXNz";
    private static String valueCode514 = "Y29tLnFpaG9vMzYwLm1vYmlsZXNhZmUuc3dpdGNoZXIuU3dpdGNoZXJBY3Rpdml0eQ==";
    private static String valueCode515 = "Y29tLnFpaG9vMzYwLm1vYmlsZXNhZmUuYXNzaXN0LmZsYXNobGlnaHQuTGVkTGlnaHRDYW1lcmFBY3Rpdml0eQ==";
    private static String valueCode516 = "Y29tLnFpaG9vMzYwLm1vYmlsZXNhZmUud2lkZ2V0LldpZGdldE1vcmVTd2l0Y2g=";
    private static String valueCode517 = "Y29tLnFpaG9vMzYwLm1vYmlsZXNhZmUub3B0aS5zd2l0Y2hlci5Td2l0Y2hlckFjdGl2aXR5";
    private static String valueCode518 = "Y29tLnFpaG9vMzYwLm1vYmlsZXNhZmUub3B0aS5wb3dlcmN0bC51aS5hc3Npc3QuQXNzaXN0TWFpbkFjdGl2aXR5";
    private static String valueCode519 = "Y29tLnFpaG9vMzYwLm1vYmlsZXNhZmUub3B0aS5wb3dlcmN0bC51aS5hY3Rpdml0eS5CYXR0ZXJ5T3B0aUFjdGl2aXR5";
    private static String valueCode520 = "Y29tLnFpaG9vMzYwLm1vYmlsZXNhZmUub3B0aS5wb3dlcmN0bC51aS5hY3Rpdml0eS5CYXR0ZXJ5SW5mbw==";

	/**
	 * Decodes defaultValue afresh on each call and returns the resulting text.
	 */
	public static String getDefaultValue(){
		return decodeBase64(defaultValue);
	}

	/**
	 * Codes 513 through 520 each select one constant. Any other code leaves encoded as the empty
	 * string, so decodeBase64 returns "" rather than failing; for example, getValueByCode(600)
	 * returns "".
	 */
	public static String getValueByCode(int code) {
		String encoded = "";
		switch (code) {
		case 513:
			encoded = valueCode513;
			break;
        case 514:
            encoded = valueCode514;
            break;
        case 515:
            encoded = valueCode515;
            break;
        case 516:
            encoded = valueCode516;
            break;
        case 517:
            encoded = valueCode517;
            break;
        case 518:
        	encoded = valueCode518;
        	break;
        case 519:
        	encoded = valueCode519;
        	break;
        case 520:
        	encoded = valueCode520;
        	break;
		default:
			break;
		}
		return decodeBase64(encoded);
	}

	/**
	 * Null or empty input short-circuits to "" before any decoding. The decoded bytes become a
	 * String in the platform default charset, so non-ASCII content depends on that setting.
	 */
	private static String decodeBase64(String encoded) {
		if (!TextUtils.isEmpty(encoded)) {
			return new String(Base64.decodeBase64(encoded.getBytes()));
		}
		return "";
	}

}
