/*
 * Keeps the player's four item counts and one string setting in SharedPreferences, and starts
 * purchases through GameInterface billing. Every method reopens the preferences from the activity
 * and writes with commit, which saves before returning; the class holds no state beyond the
 * activity. The counters live in the file named by Constant.DATA_NAME under the keys skill1Num to
 * skill4Num. Items 1 to 3 read as 2 and item 4 as 0 while no value is stored.
 */
package com.callevex.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface;

import com.melbefen.cmcc.htwl.Constant;
import com.melbefen.cmcc.htwl.LittleThreeActivity;

public class SharePreService {

	LittleThreeActivity context;	
	public SharePreService(LittleThreeActivity context) {
		this.context=context;
	}
	
	public void save(String name,String Content)
	{
		// Uses the file name littleThree rather than Constant.DATA_NAME, so these strings are kept
		// apart from the item counts unless both names are equal.
		SharedPreferences service=context.getSharedPreferences("littleThree",Context.MODE_PRIVATE);
		Editor editor=service.edit();
		editor.putString(name, Content);
		editor.commit();
	}
	/**
	 * 增加道具1
	 */
	public void addSkill1()
	{
		SharedPreferences service=context.getSharedPreferences(Constant.DATA_NAME,Context.MODE_PRIVATE);
		// An unset count reads as 2, so the first call stores 7.
		int num=service.getInt("skill1Num", 2);
		num+=5;
		Editor editor=service.edit();
		editor.putInt("skill1Num", num);
		editor.commit();
	}
	public void addSkill1(int PayNum)
	{
		SharedPreferences service=context.getSharedPreferences(Constant.DATA_NAME,Context.MODE_PRIVATE);
		int num=service.getInt("skill1Num", 2);
		// PayNum is added as given, so a negative amount lowers the count, and int overflow wraps
		// around.
		num+=PayNum;
		Editor editor=service.edit();
		editor.putInt("skill1Num", num);
		editor.commit();
	}
	public void addSkill2()
	{
		SharedPreferences service=context.getSharedPreferences(Constant.DATA_NAME,Context.MODE_PRIVATE);
		int num=service.getInt("skill2Num", 2);
		num+=5;
		Editor editor=service.edit();
		editor.putInt("skill2Num", num);
		editor.commit();
	}
	public void addSkill2(int payNum)
	{
		SharedPreferences service=context.getSharedPreferences(Constant.DATA_NAME,Context.MODE_PRIVATE);
		int num=service.getInt("skill2Num", 2);
		num+=payNum;
		Editor editor=service.edit();
		editor.putInt("skill2Num", num);
		editor.commit();
	}
	public void addSkill3()
	{
		SharedPreferences service=context.getSharedPreferences(Constant.DATA_NAME,Context.MODE_PRIVATE);
		int num=service.getInt("skill3Num", 2);
		num+=5;
		Editor editor=service.edit();
		editor.putInt("skill3Num", num);
		editor.commit();
	}
	public void addSkill4()
	{
		SharedPreferences service=context.getSharedPreferences(Constant.DATA_NAME,Context.MODE_PRIVATE);
		// Item 4 starts from 0 and rises by one per call rather than by five.
		int num=service.getInt("skill4Num", 0);
		num+=1;
		Editor editor=service.edit();
		editor.putInt("skill4Num", num);
		editor.commit();
	}
	/**
	 * 获取当前道具数量
	 * @return
	 */
	public int getSkill1Num()
	{
		SharedPreferences service=context.getSharedPreferences(Constant.DATA_NAME,Context.MODE_PRIVATE);
		// Uses the same default of 2 as the add methods, so reads and increments agree before
		// anything is saved.
		int num=service.getInt("skill1Num", 2);
		return num;
	}
	public int getSkill2Num()
	{
		SharedPreferences service=context.getSharedPreferences(Constant.DATA_NAME,Context.MODE_PRIVATE);
		int num=service.getInt("skill2Num", 2);
		return num;
	}
	public int getSkill3Num()
	{
		SharedPreferences service=context.getSharedPreferences(Constant.DATA_NAME,Context.MODE_PRIVATE);
		int num=service.getInt("skill3Num", 2);
		return num;
	}
	public int getSkill4Num()
	{
		SharedPreferences service=context.getSharedPreferences(Constant.DATA_NAME,Context.MODE_PRIVATE);
		int num=service.getInt("skill4Num", 0);
		return num;
	}
	/**
	 * 保存道具数量
	 * @param num
	 */
	public void saveSkill1Num(int num)
	{
		SharedPreferences service=context.getSharedPreferences(Constant.DATA_NAME,Context.MODE_PRIVATE);
		Editor editor=service.edit();
		// Overwrites the count without reading it first; any value, negative included, is stored.
		editor.putInt("skill1Num", num);
		editor.commit();
	}
	public void saveSkill2Num(int num)
	{
		SharedPreferences service=context.getSharedPreferences(Constant.DATA_NAME,Context.MODE_PRIVATE);
		Editor editor=service.edit();
		editor.putInt("skill2Num", num);
		editor.commit();
	}
	public void saveSkill3Num(int num)
	{
		SharedPreferences service=context.getSharedPreferences(Constant.DATA_NAME,Context.MODE_PRIVATE);
		Editor editor=service.edit();
		editor.putInt("skill3Num", num);
		editor.commit();
	}
	public void saveSkill4Num(int num)
	{
		SharedPreferences service=context.getSharedPreferences(Constant.DATA_NAME,Context.MODE_PRIVATE);
		Editor editor=service.edit();
		editor.putInt("skill4Num", num);
		editor.commit();
	}
	
	public void pay(String payCode)
 	{
 		// Stores the code on the activity before billing starts; that field is what goes to
 		// doBilling, together with the activity's billingCallback.
 		context.mPaycode=payCode;
 		Log.i("print", "====================");
 		GameInterface.doBilling(context, true, true, context.mPaycode, null,context.billingCallback);
 	}
	
}
