/*
 * Holds one shop's costs: eight cost items as strings, a cost time, an edit time, a shopId and a
 * derived totalCost. The constructor fills everything except totalCost, which setNone computes
 * after passing each cost item through FormatUtils.orZero and both times through orUnknown, so
 * totalCost is only meaningful after setNone.
 */
package com.beltarel.entity;

import com.beltarel.base.BaseEntity;
import com.beltarel.utils.FormatUtils;

/**
 * 店铺开销实体
 * 
 * 
 */
public class TShopCostEntity extends BaseEntity {

	private String rent;// 房租
	private String league;// 联盟
	private String device;// 设备
	private String salary;// 所有员工的工资
	private String utilities;// 水电费
	private String administration;// 管理费
	private String salesPromotion;// 促销费
	private String otherCost;// 其他
	private String costTime; // 付款时间
	/**
	 * The constructor does not assign it; a later setNone overwrites any value set through
	 * setTotalCost.
	 */
	private String totalCost;// 总开销
	/**
	 * setNone does not touch shopId.
	 */
	private String shopId; // 店铺id
	private String editTime;// 编辑时间

	/**
	 * Eleven positional String arguments with no type difference between them, so a swapped pair
	 * compiles and only shows up as wrong values.
	 */
	public TShopCostEntity(String rent, String league, String device,
			String salary, String utilities, String administration,
			String salesPromotion, String otherCost, String costTime,
			String shopId, String editTime) {
		super();
		this.rent = rent;
		this.league = league;
		this.device = device;
		this.salary = salary;
		this.utilities = utilities;
		this.administration = administration;
		this.salesPromotion = salesPromotion;
		this.otherCost = otherCost;
		this.costTime = costTime;
		this.shopId = shopId;
		this.editTime = editTime;
	}

	public String getAdministration() {
		return administration;
	}

	public String getCostTime() {
		return costTime;
	}

	public String getDevice() {
		return device;
	}

	public String getEditTime() {
		return editTime;
	}

	public String getLeague() {
		return league;
	}

	public String getOtherCost() {
		return otherCost;
	}

	public String getRent() {
		return rent;
	}

	public String getSalary() {
		return salary;
	}

	public String getSalesPromotion() {
		return salesPromotion;
	}

	public String getShopId() {
		return shopId;
	}

	public String getTotalCost() {
		return totalCost;
	}

	public String getUtilities() {
		return utilities;
	}

	public void setAdministration(String administration) {
		this.administration = administration;
	}

	public void setCostTime(String costTime) {
		this.costTime = costTime;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public void setEditTime(String editTime) {
		this.editTime = editTime;
	}

	public void setLeague(String league) {
		this.league = league;
	}

	@Override
	public void setNone() {
		// Normalizing runs first because the sum below reads these same fields; Double.parseDouble
		// throws NullPointerException on null and NumberFormatException on non-numeric text.
		this.rent = FormatUtils.orZero(rent);
		this.league = FormatUtils.orZero(league);
		this.device = FormatUtils.orZero(device);
		this.salary = FormatUtils.orZero(salary);
		this.utilities = FormatUtils.orZero(utilities);
		this.administration = FormatUtils.orZero(administration);
		this.salesPromotion = FormatUtils.orZero(salesPromotion);
		this.otherCost = FormatUtils.orZero(otherCost);
		// Time fields use orUnknown instead of orZero and take no part in the sum.
		this.costTime = FormatUtils.orUnknown(costTime);
		this.editTime = FormatUtils.orUnknown(editTime);

		// Adds the eight cost items as doubles, turns the sum into text with String.valueOf and
		// formats that with formatThousands; for example rent 1000, salary 2500 and the rest 0 sum
		// to 3500.0, giving the string 3500.0 that is then formatted.
		this.totalCost = FormatUtils
				.formatThousands(String
						.valueOf(Double.parseDouble(rent)
								+ Double.parseDouble(league)
								+ Double.parseDouble(device)
								+ Double.parseDouble(salary)
								+ Double.parseDouble(utilities)
								+ Double.parseDouble(administration)
								+ Double.parseDouble(salesPromotion) + Double
									.parseDouble(otherCost)));
	}

	public void setOtherCost(String otherCost) {
		this.otherCost = otherCost;
	}

	public void setRent(String rent) {
		this.rent = rent;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public void setSalesPromotion(String salesPromotion) {
		this.salesPromotion = salesPromotion;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public void setTotalCost(String totalCost) {
		this.totalCost = totalCost;
	}

	public void setUtilities(String utilities) {
		this.utilities = utilities;
	}

	/**
	 * Shows totalCost as last computed or set, so before setNone or setTotalCost it prints
	 * whatever the field holds.
	 */
	@Override
	public String toString() {
		return "TShopCostEntity [rent=" + rent + ", league=" + league + ", device="
				+ device + ", salary=" + salary + ", utilities=" + utilities
				+ ", administration=" + administration + ", salesPromotion="
				+ salesPromotion + ", otherCost=" + otherCost + ", costTime="
				+ costTime + ", totalCost=" + totalCost + ", shopId=" + shopId
				+ ", editTime=" + editTime + "]";
	}
}
