/*
 * Feeds JsonParser replies written in the backend's shape and checks the model objects it returns.
 * Most parsers read the resultContent value of a reply, which rc wraps with resultcode 1; the shop
 * list is read from showtable instead. The last test covers replies with a missing key, a mistyped
 * value or text that is not JSON, which give an empty list, null for a login, or a Cars object
 * whose fields are null.
 */
package com.velvalia.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velvalia.mode.CarSource;
import com.velvalia.mode.Cars;
import com.velvalia.mode.GoodsSource;
import com.velvalia.mode.Member;
import com.velvalia.mode.ShopInforBean;

import java.util.List;

import org.junit.Test;

/**
 * JsonParser on replies shaped as the backend sends them (resultContent / showtable, JSON key =
 * model field). Plain JUnit: org.json comes from android-all on the test class path.
 */
public class JsonParserTest {

	private static String rc(String content) {
		// Wraps content as the resultContent of a reply with resultcode 1; content is inserted as
		// raw JSON, so it may be an array, an object or null.
		return "{\"resultcode\":1,\"resultContent\":" + content + "}";
	}

	@Test
	public void goodsAndCarSourceListsMapEveryKeyTheScreensRead() {
		// The second entry holds only hid, so the list still has two entries when most keys are
		// absent.
		List<GoodsSource> goods = JsonParser.parserGoogsList(rc("[{\"hid\":7,\"reid\":1,\"typeid\":12,\"fromwhere\":\"410102\","
				+ "\"towhere\":\"110101\",\"weight\":\"5\",\"volume\":\"\",\"tariffs\":800.5,\"senddate\":1700000000,"
				+ "\"postname\":\"张三\",\"posttel\":\"13800138000\",\"body\":\"货1\",\"typename\":\"苹果\","
				+ "\"filepath\":\"http://h/upload/1.jpg\",\"ischeck\":-1,\"longitude\":113.62,\"latitude\":34.75},{\"hid\":8}]"));
		assertEquals(2, goods.size());
		GoodsSource g = goods.get(0);
		assertEquals(7, g.getHid());
		assertEquals(12, g.getTypeid());
		assertEquals("410102", g.getFromwhere());
		assertEquals("110101", g.getTowhere());
		// Tariffs of 800.5 are read as a float and compared exactly.
		assertEquals(800.5f, g.getTariffs(), 0);
		assertEquals(1700000000, g.getSenddate());
		assertEquals("苹果", g.getTypename());
		assertEquals("http://h/upload/1.jpg", g.getFilepath());
		assertEquals(-1, g.getIscheck());
		assertEquals(34.75, g.getLatitude(), 0);
		assertEquals(8, goods.get(1).getHid());

		List<CarSource> sources = JsonParser.parserCarList(rc("[{\"cid\":3,\"mid\":2,\"carno\":\"豫A12345\",\"fromwhere\":\"410100\","
				+ "\"towhere\":\"110000\",\"body\":\"空车\",\"postname\":\"李四\",\"posttel\":\"139\",\"senddate\":1700000000,"
				+ "\"fromdate\":4102444800,\"pass\":\"\",\"usertype\":\"2\",\"linetype\":1,\"ischeck\":0}]"));
		CarSource s = sources.get(0);
		assertEquals(3, s.getCid());
		assertEquals(2, s.getMid());
		assertEquals("豫A12345", s.getCarno());
		assertEquals("110000", s.getTowhere());
		assertEquals("2", s.getUsertype());
		assertEquals(1, s.getLinetype());
		// 4102444800 is larger than Integer.MAX_VALUE (2147483647), so the getter must return it
		// as a long for the value to survive.
		assertEquals("a date past 2038 still fits", 4102444800L, s.getFromdate());
	}

	@Test
	public void aVehicleAndAVehicleListReadTheStoredKeys() {
		// The same vehicle JSON serves both as a single resultContent object and as the only entry
		// of a list.
		String car = "{\"carid\":4,\"carno\":\"豫A12345\",\"carpic\":\"1,2\",\"filepath\":\"http://h/upload/1.jpg\",\"address\":\"410102\","
				+ "\"type\":\"7\",\"length\":\"4\",\"outside\":\"2\",\"weight\":\"30\",\"years\":\"2012-5-1\",\"senddate\":1700000000}";
		Cars c = JsonParser.parserCar(rc(car));
		assertEquals(4, c.getCarid());
		// carpic stays the raw comma-separated string "1,2", with no splitting.
		assertEquals("1,2", c.getCarpic());
		assertEquals("7", c.getType());
		assertEquals("2", c.getOutside());
		assertEquals("2012-5-1", c.getYears());
		// senddate on a vehicle is compared as a long.
		assertEquals(1700000000L, c.getSenddate());

		List<Cars> mine = JsonParser.parserMyCarList(rc("[" + car + "]"));
		assertEquals("豫A12345", mine.get(0).getCarno());
	}

	@Test
	public void aLoginReplyAndTheNearbyListGiveMembers() {
		Member m = JsonParser.parserUserLogin(rc("{\"mid\":5,\"userid\":\"zhang\",\"uname\":\"张三\",\"phone\":\"138\",\"rank\":101,"
				+ "\"xinyong\":\"0\",\"money\":\"12\",\"scores\":\"3\",\"face\":\"http://h/f.jpg\",\"mtype\":\"车主\",\"cp\":\"苹果\","
				+ "\"longitude\":113.62,\"latitude\":34.75}"));
		assertEquals(5, m.getMid());
		assertEquals("zhang", m.getUserid());
		assertEquals(101, m.getRank());
		assertEquals("12", m.getMoney());
		assertEquals("车主", m.getMtype());
		assertEquals(113.62, m.getLongitude(), 0);

		// The nearby list fills only the keys present; the other Member fields are not checked.
		List<Member> near = JsonParser.parserNearPersonList(rc("[{\"uname\":\"李四\",\"latitude\":34.7}]"));
		assertEquals("李四", near.get(0).getUname());
		assertEquals(34.7, near.get(0).getLatitude(), 0);
	}

	@Test
	public void theShopListComesFromShowtable() {
		// The shop list comes from the top-level showtable array, with no resultcode key.
		List<ShopInforBean> shops = JsonParser.parserShopInfor("{\"showtable\":[{\"b_id\":1,\"b_name\":\"绿源农资店\","
				+ "\"b_jname\":\"绿源农资\",\"b_cordimg\":\"card1.png\",\"cord_num\":\"3\",\"b_recharge\":\"充100送10\","
				+ "\"b_ye\":\"12.50\",\"b_U_sate\":\"1\"}]}");
		ShopInforBean s = shops.get(0);
		assertEquals(1, s.getB_id());
		assertEquals("绿源农资", s.getB_jname());
		assertEquals("card1.png", s.getB_cordimg());
		assertEquals("3", s.getCord_num());
		assertEquals("12.50", s.getB_ye());
		assertEquals("1", s.getB_U_sate());
		// The same entries under resultContent give an empty list, because showtable is missing.
		assertTrue("showtable, not resultContent", JsonParser.parserShopInfor(rc("[{\"b_id\":1}]")).isEmpty());
	}

	@Test
	public void aMissingOrMistypedKeyGivesAnEmptyListNullOrAnEmptyVehicle() {
		// A reply without resultContent.
		String noContent = "{\"resultcode\":2}";
		assertTrue(JsonParser.parserGoogsList(noContent).isEmpty());
		// resultContent is an object where the list parsers need an array.
		assertTrue(JsonParser.parserCarList(rc("{}")).isEmpty());
		assertTrue(JsonParser.parserMyCarList(rc("null")).isEmpty());
		// Text that is not JSON at all still gives an empty list.
		assertTrue(JsonParser.parserNearPersonList("not json").isEmpty());
		// showtable holding an object instead of an array gives an empty list.
		assertTrue(JsonParser.parserShopInfor("{\"showtable\":{}}").isEmpty());
		assertTrue(JsonParser.parserGoogsList(rc("[]")).isEmpty());

		// A login reply without a Member object gives null.
		assertNull(JsonParser.parserUserLogin(noContent));
		// An array where the member object is expected also gives null.
		assertNull(JsonParser.parserUserLogin(rc("[]")));

		// parserCar never gives null on these inputs: a missing resultContent still yields a Cars
		// object whose fields are unset.
		Cars none = JsonParser.parserCar(noContent);
		assertNotNull(none);
		assertNull(none.getCarno());
		assertNull(none.getCarpic());
	}
}
