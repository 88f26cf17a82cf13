/*
 * Wraps an ORMLite Dao for Focus rows with integer ids, obtained from the shared DatabaseHelper,
 * to add, bulk add, replace by type, delete and look up rows by id, nickname, phone or type. Each
 * method catches SQLException and prints its stack trace instead of passing it on. Callers
 * therefore see only a null or unchanged result, never the error.
 */
package com.weldanix.app.friend.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.weldanix.app.friend.domain.Focus;
import com.weldanix.app.radar.db.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class FocusDao {

	private DatabaseHelper helper;
	private Dao<Focus, Integer> focusDaoOpe;
	public FocusDao(Context context){
		try {
			helper = DatabaseHelper.getInstance(context);
			// The Dao is fetched once here and reused by every other method; if getDao throws,
			// focusDaoOpe is left unset.
			focusDaoOpe = helper.getDao(Focus.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
		 
	/**
	 * 清空数据
	 * @param list
	 */
	public void ClearDao(List<Focus> list){
		try {
			focusDaoOpe.delete(list);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	} 
	
	/**
	 * 添加或更新数据
	 * @param food
	 */
	public void add(Focus food){
		try {
			// createOrUpdate inserts when no row has this Focus's id and overwrites that row
			// otherwise, so adding the same id twice leaves one row.
			focusDaoOpe.createOrUpdate(food);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	} 
	/**
	 * 批量添加或更新数据
	 * @param list
	 */
	public void addList(List<Focus> list){
		try {
			// Each element gets its own createOrUpdate call rather than a batch, so a failure
			// partway through ends the loop with the earlier elements already saved.
			for(Focus focus : list){
				focusDaoOpe.createOrUpdate(focus);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	} 
	
	/**
	 * 删除类型为1的数据后添加数据
	 * @param list
	 */
	public void addListUpdate(List<Focus> list){
		try {
			// Only rows whose type column equals 1 are removed; rows of other types stay, and the
			// new list is then merged in by id.
			List<Focus> lists = focusDaoOpe.queryForEq("type", 1);
			focusDaoOpe.delete(lists);
			for(Focus focus : list){
				focusDaoOpe.createOrUpdate(focus);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	} 
	
	/**
	 * 查询
	 * @param id
	 */
	public Focus getFocusId(int id){
		Focus focus = null;
		try {
			focus = focusDaoOpe.queryForId(id);
		}catch(SQLException e){
			e.printStackTrace();
		}
		return focus;
	}
	
	/**
	 * 查询
	 * @param nickname
	 */
	public List<Focus> getFocusByName(String nickname){
		List<Focus> focus = null;
		try {
			focus = focusDaoOpe.queryForEq("nickname", nickname);
		}catch(SQLException e){
			e.printStackTrace();
		}
		return focus;
	}
	
	
	public Focus getFocusByPhone(String phone){
		List<Focus> focus = null;
		try {
			focus = focusDaoOpe.queryForEq("phone", phone);
			
			// An empty match returns null; when several rows share the phone, only the first one
			// returned is used.
			if(focus.isEmpty()){
				return null;
			}
		}catch(SQLException e){
			e.printStackTrace();
		}
		return focus.get(0);
	}
	
	public List<Focus> getFocusByType(Integer type) {
		List<Focus> focus = null;
		try {
			focus = focusDaoOpe.queryForEq("type", type);
		}catch(SQLException e){
			e.printStackTrace();
		}
		return focus;
	}
	
	
}
