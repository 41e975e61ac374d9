/* Stand-in for afinal AjaxParams: request parameters taken from a map (read by FinalHttp). */
package net.tsz.afinal.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {

	public final Map<String, String> params;

	public AjaxParams(Map<String, String> source) {
		params = new LinkedHashMap<String, String>(source);
	}
}
