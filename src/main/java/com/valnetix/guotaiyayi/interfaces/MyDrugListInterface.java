package com.valnetix.guotaiyayi.interfaces;

/**
 * 购物车列表的回调
 */
public interface MyDrugListInterface {

	/**
	 * 选中状态或数量变了，重新算总价
	 */
	void onCartChanged();

	/**
	 * 药品数量：addtype 1为改成Num，2为删除；Drugposition、Pharposition为药品、药店在列表中的位置
	 */
	void ItemAddClick(int addtype, int Drugposition, int Pharposition, int Num);

	/**
	 * 第position行：addint 1备注、2优惠券、3积分(payJifen)、4服务时间
	 */
	void MyAddRemark(int addint, int position, double payJifen);
}
