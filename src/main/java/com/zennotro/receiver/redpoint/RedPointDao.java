/*
 * Keeps the RED_POINT_MODEL table and an in-memory index of its module "1" rows, grouped by
 * subModule. The singleton is built lazily and fills that index from every stored row when it is
 * first used. After that, insertOrUpdate and the delete methods change the map and the table
 * together. The main-tab red-point count is the number of subModule groups present.
 */
package com.zennotro.receiver.redpoint;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.zennotro.db.DaoManager;
import com.zennotro.greendao.RedPointModelDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class RedPointDao {

	/**
	 * Maps subModule to its module "1" rows; every key holds at least one row, so size counts
	 * groups, not messages.
	 */
	private ArrayMap<String,ArrayList<RedPointModel>> mSubModuleMap;

	public final static RedPointDao getInstance() {
		return RedPointDaoInstance.INSTANCE;
	}
	
	/**
	 * INSTANCE is created when getInstance first touches this holder, and class initialisation
	 * runs the constructor once.
	 */
	private static class RedPointDaoInstance {
		private static final RedPointDao INSTANCE = new RedPointDao();
	}

	private RedPointDao() {
		mSubModuleMap=new ArrayMap<>();
		
		// The constructor reads the table at once, so DaoManager's session must be ready before
		// the first getInstance call.
		RedPointModelDao dao=DaoManager.getInstance().getDaoSession().getRedPointModelDao();
		QueryBuilder<RedPointModel> qb=dao.queryBuilder();
		List<RedPointModel> list=qb.list();
		if(list!=null){
			int size=list.size();
			for(int i=0;i<size;i++){
				RedPointModel redPointModel=list.get(i);
				if("1".equals(redPointModel.getModule())){
					String subModule=redPointModel.getSubModule();
					ArrayList<RedPointModel> array;
					if(containSubModule(subModule)){
						array=getSubModule(subModule);
					}else{
						array=new ArrayList<>();
					}
					array.add(redPointModel);
					mSubModuleMap.put(subModule, array);
				}
			}
		}
	}

	public int getMainTabNotificationRed(){
		// For example, rows with subModule "1", "1" and "3" give 2.
		return mSubModuleMap.size();
	}

	public boolean containSubModule(String key){
		return mSubModuleMap.containsKey(key);
	}
	
	public ArrayList<RedPointModel> getSubModule(String key){
		return mSubModuleMap.get(key);
	}

	public synchronized long insertOrUpdate(RedPointModel redPointModel){
		long id=0;
		if(redPointModel==null)
			return id;
		
		// Only module "1" rows go into the map, but every non-null model is written to the table;
		// null input returns 0.
		if("1".equals(redPointModel.getModule())){
			//insert redPointModel 到 mSubModuleMap
			String subModule=redPointModel.getSubModule();
			ArrayList<RedPointModel> array;
			if(containSubModule(subModule)){
				array=getSubModule(subModule);
			}else{
				array=new ArrayList<>();
			}
			array.add(redPointModel);
			mSubModuleMap.put(subModule, array);
		}

		//insert redPointModel 到 db
		RedPointModelDao dao=DaoManager.getInstance().getDaoSession().getRedPointModelDao();
		// insertOrReplace replaces the row with the same _id or inserts a new one, and the
		// returned row id is also set on the model.
		id=dao.insertOrReplace(redPointModel);

		return id;
	}

	public synchronized void deleteRedPointAll(){
		//clear map
		mSubModuleMap.clear();

		//delete all RedPointModel from db
		RedPointModelDao dao=DaoManager.getInstance().getDaoSession().getRedPointModelDao();
		dao.deleteAll();
	}

	//删除 动态 主分支 消息
	public synchronized void deleteTabNotificationInboxFragmentItem(String msgId){
		if(TextUtils.isEmpty(msgId))
			return;

		//delete redPointModel 从Map
		ArrayList<RedPointModel> listMap=mSubModuleMap.get("1");
		if(listMap!=null && listMap.size()>0){
			for(int i=0;i<listMap.size();i++){
				// i-- after remove keeps the index on the element that moved into slot i, so
				// adjacent matches are both removed.
				if(msgId.equals(listMap.get(i).getEntityId())){
					listMap.remove(i);
					i--;
				}
			}
		}
		// Dropping the emptied key lowers getMainTabNotificationRed by one.
		if(listMap==null || listMap.size()==0)//红点数量-1
			mSubModuleMap.remove("1");

		//delete redPointModel 从DB
		RedPointModelDao dao=DaoManager.getInstance().getDaoSession().getRedPointModelDao();
		QueryBuilder<RedPointModel> qb=dao.queryBuilder()
				.where(RedPointModelDao.Properties.Module.eq("1")
						,RedPointModelDao.Properties.SubModule.eq("1")
						,RedPointModelDao.Properties.EntityId.eq(msgId));
		// Every matching row is deleted in one transaction, including duplicates with the same
		// entityId.
		List<RedPointModel> list=qb.list();
		
		dao.deleteInTx(list);
	}

	//删除 请求 主分支 消息
	public synchronized void deleteTabNotificationRequestFragment(){
		//delete redPointModel 从Map
		mSubModuleMap.remove("2");

		//delete RedPointModel from db where module=1 and subModule=2
		RedPointModelDao dao=DaoManager.getInstance().getDaoSession().getRedPointModelDao();
		QueryBuilder<RedPointModel> qb=dao.queryBuilder()
				.where(RedPointModelDao.Properties.Module.eq("1"), RedPointModelDao.Properties.SubModule.eq("2"));
		List<RedPointModel> list=qb.list();
		
		dao.deleteInTx(list);
	}

	//删除 系统 主分支 消息
	public synchronized void deleteTabNotificationSystemFragment(){
		//delete redPointModel 从Map
		mSubModuleMap.remove("3");

		//delete RedPointModel 从db where module=1 and subModule=3
		RedPointModelDao dao=DaoManager.getInstance().getDaoSession().getRedPointModelDao();
		QueryBuilder<RedPointModel> qb=dao.queryBuilder()
				.where(RedPointModelDao.Properties.Module.eq("1"), RedPointModelDao.Properties.SubModule.eq("3"));
		List<RedPointModel> list=qb.list();
		
		dao.deleteInTx(list);
	}
}
