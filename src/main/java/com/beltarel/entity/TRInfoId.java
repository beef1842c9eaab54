/*
 * Describes one retail line for a goods item: id, barcode, name, unit id, a goodsBid string and a
 * Double total. setNone rewrites the string fields in place through FormatUtils helpers.
 */
package com.beltarel.entity;

import com.beltarel.base.BaseEntity;
import com.beltarel.utils.FormatUtils;

/**
 * 零售信息
 * 
 * 
 */
public class TRInfoId extends BaseEntity {

	private String goodsId;// 商品id
	private String goodsBarcode;// 商品条码
	/**
	 * Boxed Double, so it can be null; setNone does not touch it.
	 */
	private Double rliSum;// 总量
	private String unitId;// 单位id
	private String goodsName;// 商品名称
	private String goodsBid;

	/**
	 * Assigns no field itself.
	 */
	public TRInfoId() {
	}

	/** 用于搜索 **/
	public TRInfoId(String goodsName) {
		super();
		this.goodsName = goodsName;
	}

	/**
	 * Arguments are positional and five are Strings, so their order must match goodsId,
	 * goodsBarcode, rliSum, unitId, goodsName, goodsBid.
	 */
	public TRInfoId(String goodsId, String goodsBarcode, Double rliSum,
			String unitId, String goodsName, String goodsBid) {
		super();
		this.goodsId = goodsId;
		this.goodsBarcode = goodsBarcode;
		this.rliSum = rliSum;
		this.unitId = unitId;
		this.goodsName = goodsName;
		this.goodsBid = goodsBid;
	}

	public String getGoodsBarcode() {
		return goodsBarcode;
	}

	public String getGoodsBid() {
		return goodsBid;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public Double getRliSum() {
		return rliSum;
	}

	public String getUnitId() {
		return unitId;
	}

	public void setGoodsBarcode(String goodsBarcode) {
		this.goodsBarcode = goodsBarcode;
	}

	public void setGoodsBid(String goodsBid) {
		this.goodsBid = goodsBid;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	@Override
	public void setNone() {
		// goodsId, goodsBarcode, unitId and goodsName go through orUnknown, while goodsBid alone
		// goes through orZero; rliSum is left as set.
		this.goodsId = FormatUtils.orUnknown(goodsId);
		this.goodsBarcode = FormatUtils.orUnknown(goodsBarcode);
		this.unitId = FormatUtils.orUnknown(unitId);
		this.goodsName = FormatUtils.orUnknown(goodsName);
		this.goodsBid = FormatUtils.orZero(goodsBid);
	}

	public void setRliSum(Double rliSum) {
		this.rliSum = rliSum;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	@Override
	public String toString() {
		return "TRInfoId [goodsId=" + goodsId + ", goodsBarcode="
				+ goodsBarcode + ", rliSum=" + rliSum + ", unitId=" + unitId
				+ ", goodsName=" + goodsName + ", goodsBid=" + goodsBid + "]";
	}
}
