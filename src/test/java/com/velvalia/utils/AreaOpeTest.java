/*
 * Checks AreaOpe's lookups over the six-digit area codes: the province, city and county lists, the
 * breakdown of a code into its levels, and the joined names. Assertions go through find(), so a
 * code that is absent shows up as null rather than as an exception.
 */
package com.velvalia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.velvalia.application.AppContext;
import com.velvalia.utils.AreaOpe.AreaBean;

/** AreaOpe reads assets/area.txt through AppContext, so this runs under Robolectric. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class AreaOpeTest {

	/**
	 * A linear search by code that returns the first match, or null when no entry has the code;
	 * the assertNull checks rely on that null.
	 */
	private static AreaBean find(List<AreaBean> list, String code) {
		for (AreaBean b : list) {
			if (b.getCode().equals(code)) {
				return b;
			}
		}
		return null;
	}

	@Test
	public void listsFollowTheHierarchy() {
		ArrayList<AreaBean> provinces = AreaOpe.getProvinces();
		assertEquals("北京市", find(provinces, "110000").getName());
		assertEquals("广东省", find(provinces, "440000").toString());
		// Each list keeps to one level: a city code is not among the provinces, and a county code
		// is not among the cities.
		assertNull("a city is not a province", find(provinces, "440100"));

		ArrayList<AreaBean> cities = AreaOpe.getCits("440000");
		assertEquals("广州市", find(cities, "440100").getName());
		assertNull("no city of another province", find(cities, "110100"));
		assertNull("no county among the cities", find(cities, "440106"));

		ArrayList<AreaBean> towns = AreaOpe.getTowns("440100");
		assertEquals("天河区", find(towns, "440106").getName());
		assertNull("no county of another city", find(towns, "440305"));

		// callers put a placeholder in front: every call hands out its own list
		towns.add(0, new AreaBean("0", "县区"));
		// Had getTowns returned a shared list, the placeholder added above would appear in this
		// new call.
		assertNull(find(AreaOpe.getTowns("440100"), "0"));
	}

	@Test
	public void municipalityCountiesAreReachable() {
		// Municipalities keep their counties under city entries, so the counties are summed over
		// every city of each; more than 10 shows they can be reached.
		for (String province : new String[] { "110000", "120000", "310000", "500000" }) {
			int counties = 0;
			for (AreaBean city : AreaOpe.getCits(province)) {
				counties += AreaOpe.getTowns(city.getCode()).size();
			}
			assertTrue(province, counties > 10);
		}
		AreaBean beijing = AreaOpe.getCits("110000").get(0);
		assertEquals("东城区", find(AreaOpe.getTowns(beijing.getCode()), "110101").getName());
	}

	@Test
	public void detailAndNames() {
		HashMap<String, AreaBean> county = AreaOpe.GetAreaDetail("440106");
		assertEquals("440000", county.get("sheng").getCode());
		assertEquals("440100", county.get("shi").getCode());
		assertEquals("440106", county.get("xian").getCode());

		HashMap<String, AreaBean> city = AreaOpe.GetAreaDetail("440100");
		assertEquals("440000", city.get("sheng").getCode());
		assertEquals("440100", city.get("shi").getCode());
		// GetAreaDetail fills only the levels down to the code given: a city code leaves xian
		// null, and a province code also leaves shi null.
		assertNull(city.get("xian"));

		HashMap<String, AreaBean> province = AreaOpe.GetAreaDetail("440000");
		assertEquals("广东省", province.get("sheng").getName());
		assertNull(province.get("shi"));
		assertNull(province.get("xian"));

		assertEquals("广东省广州市天河区", AreaOpe.GetArea("440106"));
		// For Beijing the joined name has no city part, giving 北京市东城区. getMyArea returns only the
		// name of the code itself.
		assertEquals("北京市东城区", AreaOpe.GetArea("110101"));
		assertEquals("天河区", AreaOpe.getMyArea("440106"));
		assertEquals("广州市", AreaOpe.getMyArea("440100"));
	}

	@Test
	public void placeholderCodeMeansNone() {
		// The placeholder code 0 has no cities, no counties and no province.
		assertTrue(AreaOpe.getCits("0").isEmpty());
		assertTrue(AreaOpe.getTowns("0").isEmpty());
		assertFalse(AreaOpe.GetAreaDetail("0").containsKey("sheng"));
	}
}
