/*
 * Holds the fixed network settings of the seller client: one root server address, many endpoint
 * URLs built from it, and two boxed index values. Every URL is the root joined with a path, so
 * moving the client to another server means changing only SERVER_ADDRESS. Nearly all paths sit
 * under /mobile/ and end in .html; the version info is the exception, an XML file directly under
 * the root. Because each URL is a static final String built from literals, it is a compile-time
 * constant, and Java copies its value into every class that reads it. After an edit, the classes
 * that use it must be recompiled too, or they keep the old text.
 */
package com.albevel.seller;

/**
 * Only public static final fields and no methods, so nothing here sends a request or reads a
 * response; callers read these values and do the network work themselves. A path does not always
 * repeat its constant's name. QUERY_OPEN_ONE_DOOR_RESULT points to query_open_door_result.html,
 * and BATCH_UPDATE_SLOT_INFO points to batch_update_slot.html. When adding or renaming an
 * endpoint, check the path string itself, not the name. Keep new entries built on SERVER_ADDRESS
 * so they follow a change of server.
 */
public class AppConst {
	
	/**
	 * Index value 1. It is built with new Integer rather than a literal or Integer.valueOf, so it
	 * is its own object and not the cached instance for 1. A == test against another boxed 1, such
	 * as Integer.valueOf(1), is therefore false; compare with equals or intValue. It is also not a
	 * compile-time constant, so readers fetch it from this class at run time. It must stay
	 * different from mRemoteOpenDoorIndex (2) for callers to tell the two apart.
	 */
	public static final Integer mLoadDivideInfoIndex = new Integer(1);
	
	/**
	 * Index value 2, kept different from mLoadDivideInfoIndex (1) so the two can be told apart
	 * where either might arrive. Like that field, it is a separate object made with new Integer. A
	 * test such as mRemoteOpenDoorIndex == Integer.valueOf(2) gives false, while
	 * mRemoteOpenDoorIndex.equals(2) gives true, so match it by value. If a new index is added
	 * alongside these two, it needs a value not already used, such as 3, to keep the cases
	 * distinct.
	 */
	public static final Integer mRemoteOpenDoorIndex = new Integer(2);
	
	//服务器根地址
	public static final String SERVER_ADDRESS = "https://seller-api.example";
	//版本信息地址
	public static final String VERSION_INFO_ADDRESS = SERVER_ADDRESS + "/android_version.xml";
	//用户开始初始化
	public static final String START_INIT = SERVER_ADDRESS + "/mobile/start_init.html";
	//用户登录
	public static final String USER_LOGIN = SERVER_ADDRESS + "/mobile/user_login.html";
	//获取我的钱包信息
	public static final String MY_CASH_INFO = SERVER_ADDRESS + "/mobile/my_cash_info.html";
	//获取我的钱包的提现记录列表
	public static final String MY_CASH_LIST = SERVER_ADDRESS + "/mobile/my_cash_list.html";
	//获取钱包的提现结果
	public static final String TO_CASH_INFO = SERVER_ADDRESS + "/mobile/to_cash_info.html";
	//用户提现申请提交
	public static final String CASH_SUBMIT = SERVER_ADDRESS + "/mobile/cash_submit.html";
	//绑定支付宝功能
	public static final String BIND_MY_ALIPAY = SERVER_ADDRESS + "/mobile/bind_my_alipay.html";
	//获取用户的银行卡信息
	public static final String MY_BANK_CARD_INFO = SERVER_ADDRESS + "/mobile/my_bank_card_info.html";
	//跳转绑定银行卡
	public static final String TO_BIND_BANK_CARD = SERVER_ADDRESS + "/mobile/to_bind_bank_card.html";
	//绑定银行卡
	public static final String BIND_MY_BANK_CARD = SERVER_ADDRESS + "/mobile/bind_my_bank_card.html";
	//我的银行卡列表
	public static final String MY_BANK_CARD = SERVER_ADDRESS + "/mobile/my_bank_card.html";
	//我的银行卡解绑
	public static final String MY_BANK_CARD_UNBIND = SERVER_ADDRESS + "/mobile/my_bank_card_unbind.html";
	//获取用户信息
	public static final String MY_USER_INFO = SERVER_ADDRESS + "/mobile/my_user_info.html";
	//修改密码
	public static final String UPDATE_PWD = SERVER_ADDRESS + "/mobile/update_pwd.html";
	//我的设置获取
	public static final String VIEW_SELLER_SET = SERVER_ADDRESS + "/mobile/view_seller_set.html";
	//用户头像修改
	public static final String UPDATE_HEAD_IMG = SERVER_ADDRESS + "/mobile/update_head_img.html";
	//更新用户设置
	public static final String UPDATE_SELLER_SET = SERVER_ADDRESS + "/mobile/update_seller_set.html";
	//我的机器列表
	public static final String MACHINE_LIST = SERVER_ADDRESS + "/mobile/machine_list.html";
	//机器详情编辑
	public static final String MACHINE_EDIT = SERVER_ADDRESS + "/mobile/machine_edit.html";
	//机器详情
	public static final String MACHINE_INFO = SERVER_ADDRESS + "/mobile/machine_info.html";
	//机器绑定
	public static final String MACHINE_BIND = SERVER_ADDRESS + "/mobile/machine_bind.html";
	//添加机器推广
	public static final String ADD_MACHINE_EXTENSION = SERVER_ADDRESS + "/mobile/add_machine_extension.html";
	//查看我的推广信息
	public static final String VIEW_MY_EXTENSION_INFO = SERVER_ADDRESS + "/mobile/view_my_extension_info.html";
	//我的下级代理列表
	public static final String MY_CHILD_LIST = SERVER_ADDRESS + "/mobile/my_child_list.html";
	//代理商保存链接跳转
	public static final String MY_CHILD_TO_SAVE = SERVER_ADDRESS + "/mobile/my_child_to_save.html";
	//代理商更新链接跳转
	public static final String MY_CHILD_TO_UPDATE = SERVER_ADDRESS + "/mobile/my_child_to_update.html";
	//跳转修改我的下级代理
	public static final String TO_UPDATE_MY_CHILD = SERVER_ADDRESS + "/mobile/to_update_my_child.html";
	//代理商关联链接跳转
	public static final String MY_CHILD_TO_RELATION = SERVER_ADDRESS + "/mobile/my_child_to_relation.html";
	//跳转添加代理商
	public static final String MY_CHILD_TO_ADD = SERVER_ADDRESS + "/mobile/my_child_to_add.html";
	//代理商详情
	public static final String MY_CHILD_INFO = SERVER_ADDRESS + "/mobile/my_child_info.html";
	//代理类型列表
	public static final String CHILD_TYPE_LIST = SERVER_ADDRESS + "/mobile/child_type_list.html";
	//添加代理类型
	public static final String ADD_CHILD_TYPE = SERVER_ADDRESS + "/mobile/add_child_type.html";
	//跳转修改代理类型
	public static final String TO_UPDATE_CHILD_TYPE = SERVER_ADDRESS + "/mobile/to_update_child_type.html";
	//修改代理类型
	public static final String UPDATE_CHILD_TYPE = SERVER_ADDRESS + "/mobile/update_child_type.html";
	//删除代理类型
	public static final String DELETE_CHILD_TYPE = SERVER_ADDRESS + "/mobile/delete_child_type.html";
	//免费码列表
	public static final String FREE_CODE_LIST = SERVER_ADDRESS + "/mobile/free_code_list.html";
	//跳转添加免费码
	public static final String TO_ADD_FREE_CODE = SERVER_ADDRESS + "/mobile/to_add_free_code.html";
	//添加免费码
	public static final String ADD_FREE_CODE = SERVER_ADDRESS + "/mobile/add_free_code.html";
	//获取我的下级机器列表
	public static final String LOWER_MEMBER_MACHINE_LIST = SERVER_ADDRESS + "/mobile/lower_member_machine_list.html";
	//解除下级代理关联
	public static final String MY_CHILD_UNRELATION = SERVER_ADDRESS + "/mobile/my_child_unrelation.html";
	//我的下级会员管理
	public static final String MY_LOWER_MEMBER_LIST = SERVER_ADDRESS + "/mobile/my_lower_member_list.html";
	//我的下级用户详细信息
	public static final String ONE_LOWER_MEMBER_INFO = SERVER_ADDRESS + "/mobile/one_lower_member_info.html";
	//我的下级会员销售记录
	public static final String ONE_LOWER_MEMBER_SALE_RECORD = SERVER_ADDRESS + "/mobile/one_lower_member_sale_record.html";
	//我的下级会员销售数据统计
	public static final String ONE_LOWER_MEMBER_SALE_STATISTICS = SERVER_ADDRESS + "/mobile/one_lower_member_sale_statistics.html";
	//我的下级会员抽奖记录
	public static final String ONE_LOWER_MEMBER_LUKY_RECORD_LIST = SERVER_ADDRESS + "/mobile/one_lower_member_luky_record_list.html";
	//我的下级会员抽奖统计
	public static final String ONE_LOWER_MEMBER_LUKY_STATISTICS = SERVER_ADDRESS + "/mobile/one_lower_member_luky_statistics.html";
	//我的下级会员退款列表
	public static final String ONE_LOWER_MEMBER_REFUND_LIST = SERVER_ADDRESS + "/mobile/one_lower_member_refund_list.html";
	//保存下级会员信息
	public static final String ONE_LOWER_MEMBER_TO_SAVE = SERVER_ADDRESS + "/mobile/one_lower_member_to_save.html";
	//删除下级会员
	public static final String ONE_LOWER_MEMBER_TO_DELETE = SERVER_ADDRESS + "/mobile/one_lower_member_to_delete.html";
	//下级会员退款列表
	public static final String LOWER_MEMBER_REFUND_LIST = SERVER_ADDRESS + "/mobile/lower_member_refund_list.html";
	//查询下级会员销售统计
	public static final String QUERY_LOWER_MEMBER_SALE_STATISTICS = SERVER_ADDRESS + "/mobile/query_lower_member_sale_statistics.html";
	//查询下级会员抽奖统计
	public static final String QUERY_LOWER_MEMBER_LUKY_STATISTICS = SERVER_ADDRESS + "/mobile/query_lower_member_luky_statistics.html";
	//获取机主相关分成信息
	public static final String DIVIDE_MEMBER_INFO = SERVER_ADDRESS + "/mobile/divide_member_info.html";
	//获取我的分成合作商列表
	public static final String DIVIDE_MEMBER_LIST = SERVER_ADDRESS + "/mobile/divide_member_list.html";
	//新增合作商
	public static final String ADD_DIVIDE_MEMBER = SERVER_ADDRESS + "/mobile/add_divide_member.html";
	//删除合作商
	public static final String DELETE_DIVIDE_MEMBER = SERVER_ADDRESS + "/mobile/delete_divide_member.html";
	//获取合作商详细信息
	public static final String MY_DIVIDE_MEMBER_INFO = SERVER_ADDRESS + "/mobile/my_divide_member_info.html";
	//我的分成合作商列表
	public static final String MY_DIVIDE_MEMBER_LIST = SERVER_ADDRESS + "/mobile/my_divide_member_list.html";
	//获取分成违约信息
	public static final String DIVIDE_BREACH_INFO = SERVER_ADDRESS + "/mobile/divide_breach_info.html";
	//违约处理
	public static final String DIVIDE_BREACH_MANUAL = SERVER_ADDRESS + "/mobile/divide_breach_manual.html";
	//货道信息列表
	public static final String SLOT_INFO_LIST = SERVER_ADDRESS + "/mobile/slot_info_list.html";
	//获取分成违约记录
	public static final String DIVIDE_BREACH_HISTORY_LIST = SERVER_ADDRESS + "/mobile/divide_breach_history_list.html";
	//获取分成合作商账号信息
	public static final String VIEW_DIVIDE_PAYMENT = SERVER_ADDRESS + "/mobile/view_divide_payment.html";
	//获取合作商我的违约信息
	public static final String MY_DIVIDE_BREACH_INFO = SERVER_ADDRESS + "/mobile/my_divide_breach_info.html";
	//机主地盘滚动消息列表
	public static final String QUERY_MARKET_ROLL_WORD_LIST = SERVER_ADDRESS + "/mobile/query_market_roll_word_list.html";
	//机主修改地盘滚动消息
	public static final String UPDATE_MARKET_ROLL_WORD = SERVER_ADDRESS + "/mobile/update_market_roll_word.html";
	//机主添加地盘滚动消息
	public static final String ADD_MARKET_ROLL_WORD = SERVER_ADDRESS + "/mobile/add_market_roll_word.html";
	//机主删除地盘滚动消息
	public static final String DELETE_MARKET_ROLL_WORD = SERVER_ADDRESS + "/mobile/delete_market_roll_word.html";
	//地盘机器统计信息列表
	public static final String MARKET_MACHINE_STATISTICS_LIST = SERVER_ADDRESS + "/mobile/market_machine_statistics_list.html";
	//添加地盘机器统计信息
	public static final String ADD_MARKET_MACHINE_STATISTICS = SERVER_ADDRESS + "/mobile/add_market_machine_statistics.html";
	//删除地盘机器统计信息
	public static final String DELETE_MARKET_MACHINE_STATISTICS = SERVER_ADDRESS + "/mobile/delete_market_machine_statistics.html";
	//更新地盘机器对应的统计信息
	public static final String UPDATE_MARKET_MACHINE_STATISTICS = SERVER_ADDRESS + "/mobile/update_market_machine_statistics.html";
	//跳转修改地盘机器统计信息
	public static final String TO_UPDATE_MARKET_MACHINE_STATISTICS = SERVER_ADDRESS + "/mobile/to_update_market_machine_statistics.html";
	//获取我的下级会员抽奖信息
	public static final String LOWER_MEMBER_LUKY_RECORD_LIST = SERVER_ADDRESS + "/mobile/lower_member_luky_record_list.html";
	//查看地盘和机器的的自动统计报表
	public static final String VIEW_MARKET_MACHINE_STATISTICS = SERVER_ADDRESS + "/mobile/view_market_machine_statistics.html";
	//我的积分商城列表
	public static final String POINT_PRODUCT_LIST = SERVER_ADDRESS + "/mobile/point_product_list.html";
	//商品详情
	public static final String POINT_PRODUCT_CONTENT = SERVER_ADDRESS + "/mobile/point_product_content.html";
	//我的消息列表
	public static final String MY_MESSAGE_LIST = SERVER_ADDRESS + "/mobile/my_message_list.html";
	//我的消息内容
	public static final String MY_MESSAGE_CONTENT = SERVER_ADDRESS + "/mobile/my_message_content.html";
	//销售记录
	public static final String SALE_RECORD_LIST = SERVER_ADDRESS + "/mobile/sale_record_list.html";
	//售货日志内容
	public static final String VIEW_SALE_LOG_CONTENT = SERVER_ADDRESS + "/mobile/view_sale_log_content.html";
	//我的补货记录
	public static final String REPLENISHMENT_LIST = SERVER_ADDRESS + "/mobile/replenishment_list.html";
	//查询开通地盘数据
	public static final String QUERY_OPEN_MARKET_DATA = SERVER_ADDRESS + "/mobile/query_open_market_data.html";
	//远程开门
	public static final String OPEN_ONE_DOOR = SERVER_ADDRESS + "/mobile/open_one_door.html";
	//远程开门结果查看
	public static final String QUERY_OPEN_ONE_DOOR_RESULT = SERVER_ADDRESS + "/mobile/query_open_door_result.html";
	//抽奖记录
	public static final String LUKY_RECORD_LIST = SERVER_ADDRESS + "/mobile/luky_record_list.html";
	//我的违约处理
	public static final String MY_DIVIDE_BREACH_MANUAL = SERVER_ADDRESS + "/mobile/my_divide_breach_manual.html";
	//查询我的机主或者分成合作商的我的违约记录列表
	public static final String MY_DIVIDE_BREACH_HISTORY_LIST = SERVER_ADDRESS + "/mobile/my_divide_breach_history_list.html";
	//地盘列表
	public static final String QUERY_MARKET_LIST = SERVER_ADDRESS + "/mobile/query_market_list.html";
	//地盘详情
	public static final String QUERY_MARKET_INFO = SERVER_ADDRESS + "/mobile/query_market_info.html";
	//地盘处理
	public static final String DEAL_MARKET = SERVER_ADDRESS + "/mobile/deal_market.html";
	//为地盘绑定机器
	public static final String BIND_MACHINE_FOR_MARKET = SERVER_ADDRESS + "/mobile/bind_machine_for_market.html";
	//查询地盘的借款记录
	public static final String QUERY_MARKET_DEBIT_RECORD_LIST = SERVER_ADDRESS + "/mobile/query_market_debit_record_list.html";
	//地盘的借款记录的详情
	public static final String QUERY_MARKET_DEBIT_RECORD_INFO = SERVER_ADDRESS + "/mobile/query_market_debit_record_info.html";
	//查询地盘的转借记录
	public static final String QUERY_MARKET_CREDIT_RECORD_LIST = SERVER_ADDRESS + "/mobile/query_market_credit_record_list.html";
	//地盘的转借记录的详情
	public static final String QUERY_MARKET_CREDIT_RECORD_INFO = SERVER_ADDRESS + "/mobile/query_market_credit_record_info.html";
	//地盘管理列表
	public static final String MY_SUPER_MARKET_LIST = SERVER_ADDRESS + "/mobile/my_super_market_list.html";
	//我的地盘退款列表
	public static final String MY_SUPER_MARKET_REFUND_LIST = SERVER_ADDRESS + "/mobile/my_super_market_refund_list.html";
	//我的地盘销售记录
	public static final String MY_SUPER_MARKET_SALE_RECORD = SERVER_ADDRESS + "/mobile/my_super_market_sale_record.html";
	//我的地盘销售统计
	public static final String MY_SUPER_MARKET_SALE_STATISTICS = SERVER_ADDRESS + "/mobile/my_super_market_sale_statistics.html";
	//查询总统计
	public static final String QUERY_ALL_STATISTICS = SERVER_ADDRESS + "/mobile/query_all_statistics.html";
	//发送手机验证码
	public static final String SEND_MOBILE_CODE = SERVER_ADDRESS + "/mobile/send_mobile_code.html";
	//验证找回密码提交的手机是否有效性
	public static final String FIND_PWD_VALID_MOBILE = SERVER_ADDRESS + "/mobile/find_pwd_valid_mobile.html";
	//密码找回中的密码提交按钮
	public static final String FIND_PWD_RESET_PWD = SERVER_ADDRESS + "/mobile/find_pwd_reset_pwd.html";
	//获取地盘的统计信息
	public static final String QUERY_MARKET_STATISTICS = SERVER_ADDRESS + "/mobile/query_market_statistics.html";
	//获取我的地盘详情
	public static final String MY_SUPER_MARKET_INFO = SERVER_ADDRESS + "/mobile/my_super_market_info.html";
	//修改/保存我的地盘信息
	public static final String SAVE_MARKET_INFO = SERVER_ADDRESS + "/mobile/save_market_info.html";
	//修改我的地盘信息
	public static final String UPDATE_SUPER_MARKET_INFO = SERVER_ADDRESS + "/mobile/update_super_market_info.html";
	//模板列表
	public static final String SLOT_TEMPLATE_LIST = SERVER_ADDRESS + "/mobile/slot_template_list.html";
	//查询地盘模板基础费用信息
	public static final String SLOT_TEMPLATE_BASE_FEE_INFO = SERVER_ADDRESS + "/mobile/slot_template_base_fee_info.html";
	//地盘支付购买模板
	public static final String SLOT_TEMPLATE_PAY = SERVER_ADDRESS + "/mobile/slot_template_pay.html";
	//体验购买模板
	public static final String SLOT_TEMPLATE_APPLY_EXPERIENCE = SERVER_ADDRESS + "/mobile/slot_template_apply_experience.html";
	//模板应用
	public static final String USE_TEMPLATE_FOR_SLOT = SERVER_ADDRESS + "/mobile/use_template_for_slot.html";
	//跳转修改模板类别
	public static final String TO_UPDATE_SLOT_TEMPLATE_CATEGORY = SERVER_ADDRESS + "/mobile/to_update_slot_template_category.html";
	//修改模板类别
	public static final String UPDATE_SLOT_TEMPLATE_CATEGORY = SERVER_ADDRESS + "/mobile/update_slot_template_category.html";
	//新增模板页面
	public static final String TO_ADD_SLOT_TEMPLATE = SERVER_ADDRESS + "/mobile/to_add_slot_template.html";
	//保存新增模板
	public static final String ADD_SLOT_TEMPLATE = SERVER_ADDRESS + "/mobile/add_slot_template.html";
	//修改模板信息页面
	public static final String TO_UPDATE_SLOT_TEMPLATE = SERVER_ADDRESS + "/mobile/to_update_slot_template.html";
	//修改模板信息页面保存
	public static final String UPDATE_SLOT_TEMPLATE = SERVER_ADDRESS + "/mobile/update_slot_template.html";
	//模板删除
	public static final String DELETE_SLOT_TEMPLATE = SERVER_ADDRESS + "/mobile/delete_slot_template.html";
	//添加模板类别
	public static final String ADD_SLOT_TEMPLATE_CATEGORY = SERVER_ADDRESS + "/mobile/add_slot_template_category.html";
	//删除模板类别
	public static final String DELETE_SLOT_TEMPLATE_CATEGORY = SERVER_ADDRESS + "/mobile/delete_slot_template_category.html";
	//模板的类别列表，一级/二级等
	public static final String SLOT_TEMPLATE_CATEGORY_LIST = SERVER_ADDRESS + "/mobile/slot_template_category_list.html";
	//模板中删除商品信息
	public static final String DELETE_PRODUCT_NAME = SERVER_ADDRESS + "/mobile/delete_product_name.html";
	//模板中专门修改商品信息的页面点击跳转
	public static final String TO_UPDATE_PRODUCT_NAME = SERVER_ADDRESS + "/mobile/to_update_product_name.html";
	//模板中修改商品信息
	public static final String UPDATE_PRODUCT_NAME = SERVER_ADDRESS + "/mobile/update_product_name.html";
	//模板中添加商品信息的页面点击跳转
	public static final String TO_ADD_PRODUCT_NAME = SERVER_ADDRESS + "/mobile/to_add_product_name.html";
	//模板中添加商品信息
	public static final String ADD_PRODUCT_NAME = SERVER_ADDRESS + "/mobile/add_product_name.html";
	//模板商品信息列表
	public static final String PRODUCT_NAME_LIST = SERVER_ADDRESS + "/mobile/product_name_list.html";
	//根据分类ID查询模板
	public static final String FIND_TEMPLATE_BY_CATEGORYID = SERVER_ADDRESS + "/mobile/find_template_by_categoryId.html";
	//根据分类ID查询到对应的商品信息
	public static final String FIND_PRODUCTNAME_BY_CATEGORYID = SERVER_ADDRESS + "/mobile/find_productName_by_categoryId.html";
	//设置门锁密码
	public static final String LOCK_DOOR_PWD_SET = SERVER_ADDRESS + "/mobile/lock_door_pwd_set.html";
	//查询有效货道列表
	public static final String QUERY_VALID_SLOT_LIST = SERVER_ADDRESS + "/mobile/query_valid_slot_list.html";
	//开通地盘支付
	public static final String OPEN_MARKET_PAY = SERVER_ADDRESS + "/mobile/open_market_pay.html";
	//远程开锁操作
	public static final String OPEN_LOCK_DOOR = SERVER_ADDRESS + "/mobile/open_lock_door.html";
	//售货柜，远程获取机器的门锁状态数据
	public static final String QUERY_LOCK_DOOR = SERVER_ADDRESS + "/mobile/query_lock_door.html";
	//更新单个货道信息
	public static final String UPDATE_ONE_SLOT_INFO = SERVER_ADDRESS + "/mobile/update_one_slot_info.html";
	//查询门锁记录列表
	public static final String QUERY_LOCK_DOOR_RECORD_LIST = SERVER_ADDRESS + "/mobile/query_lock_door_record_list.html";
	//更新单个货道信息（二）
	public static final String UPDATE_ONE_SLOT_INFO2 = SERVER_ADDRESS + "/mobile/update_one_slot_info2.html";
	//一键补货
	public static final String ONE_KEY_REPLENISHMENT = SERVER_ADDRESS + "/mobile/one_key_replenishment.html";
	//单个补货
	public static final String ONE_REPLENISHMENT = SERVER_ADDRESS + "/mobile/one_replenishment.html";
	//商品统计页面对统计数据的查看
	public static final String PRODUCT_SALE_STATISTICS = SERVER_ADDRESS + "/mobile/product_sale_statistics.html";
	//销售查询页面统计
	public static final String QUERY_SALE_STATISTICS = SERVER_ADDRESS + "/mobile/query_sale_statistics.html";
	//商品统计查询
	public static final String QUERY_PRODUCT_STATISTICS = SERVER_ADDRESS + "/mobile/query_product_statistics.html";
	//问题货道机器列表
	public static final String MY_SLOT_FAULT_MACHINE_LIST = SERVER_ADDRESS + "/mobile/my_slot_fault_machine_list.html";
	//问题货道列表
	public static final String MY_SLOT_FAULT_LIST2 = SERVER_ADDRESS + "/mobile/my_slot_fault_list2.html";
	//问题货道销售记录
	public static final String MY_SLOT_FAULT_SALE_RECORD = SERVER_ADDRESS + "/mobile/my_slot_fault_sale_record.html";
	//跳转修改单个货道信息
	public static final String TO_UPDATE_ONE_SLOT_INFO = SERVER_ADDRESS + "/mobile/to_update_one_slot_info.html";
	//模板导入
	public static final String TO_IMPORT_TEMPLATE_INFO = SERVER_ADDRESS + "/mobile/to_import_template_info.html";
	//首页推广分成信息
	public static final String HOME_EXTENSION_DIVIDE_INFO = SERVER_ADDRESS + "/mobile/home_extension_divide_info.html";
	//首页轮播图
	public static final String HOME_BANNER = SERVER_ADDRESS + "/mobile/home_banner.html";
	//当前地盘是否绑定试验或者正式地盘信息
	public static final String JUDGE_HAS_MARKET = SERVER_ADDRESS + "/mobile/judge_has_market.html";
	//地盘绑定
	public static final String MARKET_BIND = SERVER_ADDRESS + "/mobile/market_bind.html";
	//批量回收货道
	public static final String BATCH_RECOVERY_SLOT = SERVER_ADDRESS + "/mobile/batch_recovery_slot.html";
	//批量开门
	public static final String BATCH_OPEN_DOORS = SERVER_ADDRESS + "/mobile/batch_open_doors.html";
	//查询货道更新日志
	public static final String QUERY_SLOT_UPDATE_LOG = SERVER_ADDRESS + "/mobile/query_slot_update_log.html";
	//可选机器列表
	public static final String QUERY_MACHINES_FOR_SELECT = SERVER_ADDRESS + "/mobile/query_machines_for_select.html";
	//地盘机器列表
	public static final String QUERY_MACHINES_FOR_MARKET = SERVER_ADDRESS + "/mobile/query_machines_for_market.html";
	//批量补货
	public static final String BATCH_UPDATE_SLOT_INFO = SERVER_ADDRESS + "/mobile/batch_update_slot.html";
	//单个货道回收
	public static final String RECOVERY_ONE_SLOT = SERVER_ADDRESS + "/mobile/recovery_one_slot.html";
	//抽奖统计
	public static final String QUERY_LUKY_STATISTICS = SERVER_ADDRESS + "/mobile/query_luky_statistics.html";
	//我的抽奖统计
	public static final String QUERY_MY_LUKY_STATISTICS = SERVER_ADDRESS + "/mobile/query_my_luky_statistics.html";
	//添加用户充值
	public static final String ADD_USER_RECHARGE = SERVER_ADDRESS + "/mobile/add_user_recharge.html";
	//用户充值记录
	public static final String USER_RECHARGE_LIST = SERVER_ADDRESS + "/mobile/user_recharge_list.html";
	//提现记录
	public static final String WITHDRAWALS_RECORD_LIST = SERVER_ADDRESS + "/mobile/withdrawals_record_list.html";
	//代理人销售统计
	public static final String MY_CHILD_SALE_STATISTICS = SERVER_ADDRESS + "/mobile/my_child_sale_statistics.html";
	//代理人销售记录
	public static final String MY_CHILD_SALE_RECORD = SERVER_ADDRESS + "/mobile/my_child_sale_record.html";
	//代理人回款记录
	public static final String MY_CHILD_CASH_RECORD = SERVER_ADDRESS + "/mobile/my_child_cash_record.html";
	//我的抽奖记录
	public static final String MY_LUKY_RECORD_LIST = SERVER_ADDRESS + "/mobile/my_luky_record_list.html";
	//删除代理人
	public static final String MY_CHILD_DELETE = SERVER_ADDRESS + "/mobile/my_child_delete.html";
	//合同管理列表
	public static final String MY_CONTRACT_MANAGE_LIST = SERVER_ADDRESS + "/mobile/my_contract_manage_list.html";
	//修改会员推送状态
	public static final String CHANGE_MEMBER_PUSH_STATUS = SERVER_ADDRESS + "/mobile/change_member_push_status.html";
	//配送记录
	public static final String MY_DISTRIBUTION_ORDER_LIST = SERVER_ADDRESS + "/mobile/my_distribution_order_list.html";
	//配送记录商品列表
	public static final String MY_DISTRIBUTION_ORDER_INFO = SERVER_ADDRESS + "/mobile/my_distribution_order_info.html";
	//订单配送完成
	public static final String COMPLETE_DISTRIBUTION_ORDER = SERVER_ADDRESS + "/mobile/complete_distribution_order.html";
	//手动退款
	public static final String MANUAL_REFUND = SERVER_ADDRESS + "/mobile/manual_refund.html";
	//全部退款列表
	public static final String REFUND_ALL_LIST = SERVER_ADDRESS + "/mobile/refund_all_list.html";
	//退货记录列表
	public static final String REFUND_RECORD_LIST = SERVER_ADDRESS + "/mobile/refund_record_list.html";

}
