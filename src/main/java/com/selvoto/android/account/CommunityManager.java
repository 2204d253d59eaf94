/*
 * Keeps the locally stored community rows and the current customer's community counters in step.
 * Row reads and writes go through the CommunityDao taken from the DatabaseManager in the
 * constructor. The changed Customer is written back through a LoginStore fetched on each call. The
 * membership methods edit the Customer cached in BaseApp in place and then save it, so the cached
 * copy and the stored copy carry the same counts.
 */
package com.selvoto.android.account;

import com.selvoto.android.base.BaseApp;
import com.selvoto.android.database.CommunityDao;
import com.selvoto.android.database.LoginStore;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.pojo.community.CommunityCommunityinfo;
import com.selvoto.android.service.DatabaseManager;

import java.util.List;

public final class CommunityManager {
	private CommunityDao communityStore;
	
	public CommunityManager() {
		BaseApp app = BaseApp.getInstance();
		DatabaseManager serviceManager = app.getServiceManager();
		communityStore = serviceManager.getAccountTable();
	}
	
	public final List<CommunityCommunityinfo> getCommunities(int pageIndex) {
		List<CommunityCommunityinfo> list = null;
		list = communityStore.queryInfos(pageIndex, Integer.MAX_VALUE);
		return list;
	}
	
	public final List<CommunityCommunityinfo> getCommunitiesById(long popId) {
		List<CommunityCommunityinfo> list = null;
		list = communityStore.queryInfos(popId, Integer.MAX_VALUE);
		return list;
	}
	
	public final void removeCommunity(int cmy, int pop) {
		Customer customer = BaseApp.requireCustomer();
		// The created count is lowered with no check against zero, so a count of 0 becomes -1.
		int count = customer.getCreateCmyCount() - 1;
		customer.setCreateCmyCount(count);
		
		// 先更新创建人的cmy数量
		BaseApp app = BaseApp.getInstance();
		DatabaseManager serviceManager = app.getServiceManager();
		LoginStore customerStore = serviceManager.getSettingTable();
		// The customer is saved before the row is deleted and again after it. If
		// deleteInfoByIdAndPop throws, the lowered created count is already stored but the attend
		// count is not.
		customerStore.saveAccount(customer);
		
		communityStore.deleteInfoByIdAndPop(cmy, pop);
		
		// 再更新活动圈数量
		customer.setAttendCmyCount(customer.getAttendCmyCount() - 1);
		customerStore.saveAccount(customer);
	}

	public final void saveCommunity(int pageIndex, String tag, int pop, CommunityCommunityinfo info) {
		BaseApp app = BaseApp.getInstance();
		DatabaseManager serviceManager = app.getServiceManager();
		LoginStore customerStore = serviceManager.getSettingTable();
		// The info row is written first. If no customer is loaded, requireCustomer then throws
		// ForceExitException, and the row stays written.
		communityStore.saveInfo(pageIndex, tag, pop, info);
		
		Customer customer = BaseApp.requireCustomer();
		customerStore.saveAccount(customer);
	}
	
	public final void joinCommunity(Long pop, int cmy) {
		BaseApp app = BaseApp.getInstance();
		DatabaseManager serviceManager = app.getServiceManager();
		LoginStore customerStore = serviceManager.getSettingTable();
		
		// Only the cmy/pop row is removed here. No counter changes before the customer is saved
		// again.
		communityStore.deleteInfo(cmy, pop.longValue());
		
		// 重新保存用户信息
		Customer customer = BaseApp.requireCustomer();
		customerStore.saveAccount(customer);
	}

	public final void saveCommunities(List<CommunityCommunityinfo> cmys) {
		communityStore.saveInfos(cmys);
	}

	public final void leaveCommunity(long pop) {
		Customer customer = BaseApp.requireCustomer();
		int count = customer.getAttendCmyCount() - 1;
		// The attend count is lowered in memory before deleteByPopId runs and is saved only
		// afterwards. If the delete throws, the lower count stays in memory but is not stored.
		customer.setAttendCmyCount(count);
		
		communityStore.deleteByPopId(pop);
		
		BaseApp app = BaseApp.getInstance();
		DatabaseManager serviceManager = app.getServiceManager();
		LoginStore customerStore = serviceManager.getSettingTable();
		customerStore.saveAccount(customer);
	}
}
