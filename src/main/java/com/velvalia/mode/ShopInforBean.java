/*
 * Serializable holder for one shop's record: account and login details, contact, names, card,
 * industry and shop-type labels, an address down to district and street with a coordinate, and
 * many display, promotion, balance and status values. Each field has a plain getter and setter
 * pair that stores or returns the value unchanged. Fields and accessors are interleaved rather
 * than grouped, which Java permits because member order does not matter. Every field except b_id
 * is a String, so balances, counts, rates and scores arrive and leave as text and must be parsed
 * before any arithmetic; unset strings stay null and b_id stays 0.
 */
package com.velvalia.mode;

import java.io.Serializable;

public class ShopInforBean implements Serializable
{

	/**
	 * 目的:商铺信息
	 */
	private static final long serialVersionUID = 1L;
	
	private    String     bcrcle;//商圈
	public String getBcrcle() {
		return bcrcle;
	}
	public void setBcrcle(String bcrcle) {
		this.bcrcle = bcrcle;
	}

	public String getBdistrict() {
		return bdistrict;
	}
	public void setBdistrict(String bdistrict) {
		this.bdistrict = bdistrict;
	}

	/**
	 * b_id is the only int field and reads 0 until set.
	 */
	public int getB_id() {
		return b_id;
	}
	public void setB_id(int b_id) {
		this.b_id = b_id;
	}
	public String getB_img() {
		return b_img;
	}
	public void setB_img(String b_img) {
		this.b_img = b_img;
	}
	public String getB_username() {
		return b_username;
	}
	public void setB_username(String b_username) {
		this.b_username = b_username;
	}
	public String getB_password() {
		return b_password;
	}
	public void setB_password(String b_password) {
		this.b_password = b_password;
	}
	public String getB_coordinate() {
		return b_coordinate;
	}
	public void setB_coordinate(String b_coordinate) {
		this.b_coordinate = b_coordinate;
	}
	private    int      b_id;
	private    String   b_img;
	private    String   b_username;//注册名
	/**
	 * Stored as given; the field is not transient, so Java serialization writes it with the
	 * others.
	 */
	private    String   b_password;//注册密码
	private    String   b_loginphone;//注册成功手机号
	/**
	 * The verification code and its send time are plain strings; no expiry or comparison logic
	 * lives here.
	 */
	private    String   b_msgyzm;//验证码
	private    String   b_msgdatetime;//验证码发送时间
	private    String   b_contacts;//联系人
	private    String   b_name;//店铺名
	private    String   b_jname;//简讯名
	private    String   b_cordimg;//卡片图片
	private    String   b_cordnum;//卡片号码
	private    String   btype;//主营行业
	private    String   b2type;//其他行业
	private    String   bhtype;//商铺属性
	private    String   bprovince;//省
	private    String   bcity;//市
    private    String   bdistrict;//区县
    private    String   bcbd;//商业街
    /**
     * One string holds the whole coordinate; this class does not split it into parts, so callers
     * must parse it themselves.
     */
    private    String   b_coordinate;//坐标
    
	
	public String getB_sort() {
		return b_sort;
	}
	public void setB_sort(String b_sort) {
		this.b_sort = b_sort;
	}
	public String getB_contacts() {
		return b_contacts;
	}
	public void setB_contacts(String b_contacts) {
		this.b_contacts = b_contacts;
	}
	public String getB_details() {
		return b_details;
	}
	public void setB_details(String b_details) {
		this.b_details = b_details;
	}
	public String getB_fraction() {
		return b_fraction;
	}
	public void setB_fraction(String b_fraction) {
		this.b_fraction = b_fraction;
	}
	public String getB_vip() {
		return b_vip;
	}
	public void setB_vip(String b_vip) {
		this.b_vip = b_vip;
	}
	public String getB_ad() {
		return b_ad;
	}
	public void setB_ad(String b_ad) {
		this.b_ad = b_ad;
	}
	public String getB_z() {
		return b_z;
	}
	public void setB_z(String b_z) {
		this.b_z = b_z;
	}
	public String getB_in() {
		return b_in;
	}
	public void setB_in(String b_in) {
		this.b_in = b_in;
	}
	public String getB_c() {
		return b_c;
	}
	public void setB_c(String b_c) {
		this.b_c = b_c;
	}
	public String getB_logo() {
		return b_logo;
	}
	public void setB_logo(String b_logo) {
		this.b_logo = b_logo;
	}
	public String getB_back() {
		return b_back;
	}
	public void setB_back(String b_back) {
		this.b_back = b_back;
	}
	public String getB_recharge() {
		return b_recharge;
	}
	public void setB_recharge(String b_recharge) {
		this.b_recharge = b_recharge;
	}
	public String getB_prefix() {
		return b_prefix;
	}
	public void setB_prefix(String b_prefix) {
		this.b_prefix = b_prefix;
	}
	public String getB_agreement() {
		return b_agreement;
	}
	public void setB_agreement(String b_agreement) {
		this.b_agreement = b_agreement;
	}
	public String getB_rate() {
		return b_rate;
	}
	public void setB_rate(String b_rate) {
		this.b_rate = b_rate;
	}
	public String getB_liq() {
		return b_liq;
	}
	public void setB_liq(String b_liq) {
		this.b_liq = b_liq;
	}
	/**
	 * b_stat and b_regdate are plain strings with no parsing or checks here.
	 */
	private    String   b_stat;
	private    String   b_regdate;
	
	private    String   b_details;//店铺简介
	/**
	 * The score and the running totals are text, not numbers, so summing them needs a parse first.
	 */
	private    String   b_fraction;//店铺人气分
	private    String   b_con_num;//累计消费
	private    String   b_re_num;//累计充值
	private    String   b_vip ;//优惠
	
	private    String   b_ad;//广告
	
	private    String   b_sort;//排序
	
	private    String   b_z;//主推
	private    String   b_consumption;//消费链接
	public String getB_consumption() {
		return b_consumption;
	}
	public void setB_consumption(String b_consumption) {
		this.b_consumption = b_consumption;
	}
	private    String   b_in;//邀请链接
	private    String   b_c;//优惠券
	private    String   b_logo;//主推图标
	private    String   b_back;//详细背景
	private    String   b_recharge;//充值链接
	private    String   b_prefix;//随机前缀
	private    String   b_agreement;//用户协议
	/**
	 * Held as text; nothing here fixes its scale or format.
	 */
	private    String   b_rate;//手续费  b_rate
	private    String   b_liq;//商铺清算客服   b_liq
	
	
	/**
	 * The review, member and coupon state fields accept any string; no set of allowed values is
	 * enforced.
	 */
	private    String   b_U_sate;//审核状态
	
	/**
	 * The balance is a string and changes only through its setter; no arithmetic is done on it
	 * here.
	 */
	private    String   b_ye;//店铺余额
	private    String   m_name;
	
	
	public String getB_h_state() {
		return b_h_state;
	}
	public void setB_h_state(String b_h_state) {
		this.b_h_state = b_h_state;
	}
	public String getB_t_state() {
		return b_t_state;
	}
	public void setB_t_state(String b_t_state) {
		this.b_t_state = b_t_state;
	}
	private    String   b_h_state;//会员状态
	private    String   b_t_state;//优惠券状态
	public String getB_U_sate() {
		return b_U_sate;
	}
	public void setB_U_sate(String b_U_sate) {
		this.b_U_sate = b_U_sate;
	}
	
	public String getM_name() {
		return m_name;
	}
	public void setM_name(String m_name) {
		this.m_name = m_name;
	}
	public String getB_ye() {
		return b_ye;
	}
	public void setB_ye(String b_ye) {
		this.b_ye = b_ye;
	}
	public String getB_rechargem() {
		return b_rechargem;
	}
	public void setB_rechargem(String b_rechargem) {
		this.b_rechargem = b_rechargem;
	}
	/**
	 * b_rechargem is independent of b_con_num and b_re_num; each setter changes only its own
	 * field.
	 */
	private    String   b_rechargem;//累计消费
	public String getB_con_num() {
		return b_con_num;
	}
	public void setB_con_num(String b_con_num) {
		this.b_con_num = b_con_num;
	}
	public String getB_re_num() {
		return b_re_num;
	}
	public void setB_re_num(String b_re_num) {
		this.b_re_num = b_re_num;
	}
	/**
	 * cord_num is a separate field from b_cordnum; updating one leaves the other as it was.
	 */
	private    String     cord_num;//优惠券数量
	private    String     b_m_phone;//顶级a手机
	/**
	 * b_man and b_no are separate fields with their own accessors.
	 */
	private    String     b_man;//推广人
	private    String     b_no;//推广人
	public String getCord_num() {
		return cord_num;
	}
	public void setCord_num(String cord_num) {
		this.cord_num = cord_num;
	}
	public String getB_m_phone() {
		return b_m_phone;
	}
	public void setB_m_phone(String b_m_phone) {
		this.b_m_phone = b_m_phone;
	}
	public String getB_man() {
		return b_man;
	}
	public void setB_man(String b_man) {
		this.b_man = b_man;
	}
	public String getB_no() {
		return b_no;
	}
	public void setB_no(String b_no) {
		this.b_no = b_no;
	}
	
	
	public String getB_loginphone() {
		return b_loginphone;
	}
	public void setB_loginphone(String b_loginphone) {
		this.b_loginphone = b_loginphone;
	}
	public String getB_msgyzm() {
		return b_msgyzm;
	}
	public void setB_msgyzm(String b_msgyzm) {
		this.b_msgyzm = b_msgyzm;
	}
	public String getB_msgdatetime() {
		return b_msgdatetime;
	}
	public void setB_msgdatetime(String b_msgdatetime) {
		this.b_msgdatetime = b_msgdatetime;
	}
	public String getB_name() {
		return b_name;
	}
	public void setB_name(String b_name) {
		this.b_name = b_name;
	}
	public String getB_jname() {
		return b_jname;
	}
	public void setB_jname(String b_jname) {
		this.b_jname = b_jname;
	}
	public String getB_cordimg() {
		return b_cordimg;
	}
	public void setB_cordimg(String b_cordimg) {
		this.b_cordimg = b_cordimg;
	}
	public String getB_cordnum() {
		return b_cordnum;
	}
	public void setB_cordnum(String b_cordnum) {
		this.b_cordnum = b_cordnum;
	}
	public String getBtype() {
		return btype;
	}
	public void setBtype(String btype) {
		this.btype = btype;
	}
	
	public String getB2type() {
		return b2type;
	}
	public void setB2type(String b2type) {
		this.b2type = b2type;
	}
	public String getBhtype() {
		return bhtype;
	}
	public void setBhtype(String bhtype) {
		this.bhtype = bhtype;
	}
	public String getBprovince() {
		return bprovince;
	}
	public void setBprovince(String bprovince) {
		this.bprovince = bprovince;
	}
	public String getBcity() {
		return bcity;
	}
	public void setBcity(String bcity) {
		this.bcity = bcity;
	}
	public String getBcbd() {
		return bcbd;
	}
	public void setBcbd(String bcbd) {
		this.bcbd = bcbd;
	}
	public String getB_stat() {
		return b_stat;
	}
	public void setB_stat(String b_stat) {
		this.b_stat = b_stat;
	}
	public String getB_regdate() {
		return b_regdate;
	}
	public void setB_regdate(String b_regdate) {
		this.b_regdate = b_regdate;
	}
	
}
