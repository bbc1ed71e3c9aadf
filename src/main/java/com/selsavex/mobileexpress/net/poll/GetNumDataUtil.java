/*
 * Runs a background polling loop that, every configured number of hours and only inside a
 * configured hour window, downloads the tracking page for each unfinished express number and
 * stores the entries it has not seen before. The loop calls updateData, which reads each
 * unfinished number and its latest stored detail from the two DAOs and hands them to conn. conn
 * fetches and slices the page, drops everything up to the last stored entry time, and passes the
 * rest to getItemValue, which inserts one detail row per entry. conn then compares modify times to
 * decide whether to show a notification. getDetailData parses the same page into an in-memory map
 * and never writes to the database.
 */
package com.selsavex.mobileexpress.net.poll;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.selsavex.mobileexpress.activity.ActivityControlTool;
import com.selsavex.mobileexpress.db.dao.ExpressNumDao;
import com.selsavex.mobileexpress.db.dao.ExpressNumDetailDao;
import com.selsavex.mobileexpress.db.table.Tb_ExpressNum;
import com.selsavex.mobileexpress.db.table.Tb_ExpressNumDetail;
import com.selsavex.mobileexpress.net.LinstenNetState;
import com.selsavex.mobileexpress.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Constructing an instance and then calling start runs the loop; the static isstart flag is shared
 * by all instances and every constructor sets it to true.
 */
public class GetNumDataUtil extends Thread {

	private ExpressNumDao numDao;
	private ExpressNumDetailDao detailDao;
	/**
	 * Log tag for every Log.i call; it is static so the static getDetailData can use it as well.
	 */
	private static final String GetNumDataUtil = "GetNumDataUtil";
	private Context context;

	/**
	 * Preferences holding the window bounds (starttime, endTime) and the interval in hours
	 * (update); they are read again on every pass, so changes take effect on the next cycle.
	 */
	private SharedPreferences sharedpf = null;
	/**
	 * run checks this before each cycle, so setting it to false ends the loop only after the
	 * current pass, including its sleep, has finished.
	 */
	public static boolean isstart = false;

	public GetNumDataUtil(Context context) {
		this.context = context;
		numDao = ExpressNumDao.newInstance(context);
		detailDao = ExpressNumDetailDao.newInstance(context);
		// Marking the thread as a daemon lets the process exit without waiting for this loop; it
		// has to be set before start, so it is done in the constructor.
		this.setDaemon(true);
		isstart = true;
		sharedpf = context.getSharedPreferences("notificationTime",
				Context.MODE_PRIVATE);
	}

	@Override
	public void run() {
		while (isstart) {
			try {
				Log.i(GetNumDataUtil, "循环开始...");
				// The hour is taken in GMT+08:00 whatever the device zone is. Both bounds are
				// inclusive: with the defaults 9 and 22, polling runs from 09:00 through 22:59.
				int hour = Calendar.getInstance(
						TimeZone.getTimeZone("GMT+08:00")).get(
						Calendar.HOUR_OF_DAY);
				int startTime = sharedpf.getInt("starttime", 9);
				int endTime = sharedpf.getInt("endTime", 22);
				if (hour >= startTime && hour <= endTime) {
					Log.i(GetNumDataUtil, "开始获取数据..");
					// 在允许接收时间范围内
					try {
						updateData();
					} catch (RuntimeException e) {
						// 本轮出错也照常休眠,不立即重试
						e.printStackTrace();
					}
				} else {
					Log.i(GetNumDataUtil, "当前时间不需获取");
				}
				// 每隔设定的小时数执行一次
				Thread
						.sleep(60 * 60 * 1000 * sharedpf.getInt("update", 1));

				// Reached only after the full sleep, which is the update preference times one
				// hour; update 3 gives 3 × 3,600,000 = 10,800,000 ms.
				Log.i(GetNumDataUtil, "休眠结束");
			} catch (Exception e) {
				// An InterruptedException from the sleep also lands here, so the rest of the wait
				// is skipped and the next pass starts at once.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * @Title: updateData
	 * @Description: 更新所有未完成的快递单号数据
	 * @return List<Boolean> 每个单号是否成功获取数据,无单号时返回null
	 */
	public List<Boolean> updateData() {

		// Only numbers queried with isFinish 0 are polled on each pass.
		List<Tb_ExpressNum> list = numDao.queryAllByisFinish(0);

		if (list != null && list.size() > 0) {
			List<Boolean> reList = new ArrayList<Boolean>();
			for (Tb_ExpressNum tren : list) {
				Tb_ExpressNumDetail tred = detailDao
						.getNewExpressNumDetailByExpressNumId(tren
								.getExpressNumId());
				Log.i(GetNumDataUtil, "开始检查快递号:" + tren.getCom() + "是否有新数据");
				// With a stored detail, its time text lets conn skip entries already stored and
				// its modify time detects new ones; without one, an empty time keeps the whole
				// page and -1 makes any inserted row count as newer.
				if (tred != null) {
					reList.add(conn(tren.getCom(), tren.getExpressNum(), tred
							.getTime(), tren.getExpressNumId(),
							tred.getModifyTime()));
				} else {
					reList.add(conn(tren.getCom(), tren.getExpressNum(), "",
							tren.getExpressNumId(), -1));
				}
				Log.i(GetNumDataUtil, "快递单号" + tren.getCom() + "完成数据更新");
			}
			// One Boolean per polled number, in query order; true means a 200 page was read, not
			// that new entries were found.
			return reList;
		} else {
			Log.i(GetNumDataUtil, "无快递数据需要更新");
			// Callers get null rather than an empty list when nothing is pending.
			return null;
		}
	}

	/**
	 * Synchronized on the class, so concurrent lookups run one at a time. Returns result 1 with
	 * content as a list of parsed details, or result 0 with a message string when offline, when
	 * the page has no data or an unknown layout, or on a network error.
	 */
	public static synchronized HashMap<String, Object> getDetailData(
			Context context, String com, String num) {
			if (!LinstenNetState.isLinkState(context)) {
				Log.i(GetNumDataUtil, "异常单号:" + num + "未联网");
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("result", 0);
				map.put("content", "网络不可用");
				return map;
			}
			HashMap<String, Object> map = new HashMap<String, Object>();
			try {
				// com and num are URL-encoded as UTF-8 so that spaces and non-ASCII characters
				// survive the query string.
				String urlPath = "http://wap.kuaidi100.com/wap_result.jsp?rand=20120809&id="
						+ URLEncoder.encode(com, "UTF-8")
						+ "&fromWeb=null&&postid="
						+ URLEncoder.encode(num, "UTF-8");
				URL url = new URL(urlPath);
				// 创建URLConnection
				HttpURLConnection httpURLConnection = (HttpURLConnection) url
						.openConnection(); // 利用HttpURLConnection对象,我们可以从网络中获取网页数据
				httpURLConnection.setRequestMethod("POST");
				httpURLConnection.setRequestProperty("Content-Type",
						"text/json;charset=utf-8");
				httpURLConnection.setConnectTimeout(10 * 1000); // （单位：毫秒）连接超时
				httpURLConnection.setReadTimeout(15 * 1000); // （单位：毫秒）读操作超时

				httpURLConnection.setUseCaches(false);
				httpURLConnection.setInstanceFollowRedirects(true);
				httpURLConnection.setRequestProperty("Connection", "close");

				httpURLConnection.setDoInput(true);
				// getResponseCode sends the request; any status other than 200 becomes the network
				// error result.
				int nRC = httpURLConnection.getResponseCode();
				if (nRC == 200) {
					InputStreamReader inputStreamReader = new InputStreamReader(
							httpURLConnection.getInputStream());
					BufferedReader bufReader = new BufferedReader(inputStreamReader);
					String line = null;
					StringBuffer bstr = new StringBuffer();
					// Lines are joined without line breaks and the body is classified only once
					// readLine returns null, so a marker split across lines still matches.
					while (true) {
						line = bufReader.readLine();
						if (line != null) {
							bstr.append(line);
						} else {
							if (bstr.toString().contains("此单号暂无物流信息，请稍后再查。")) {
								map.put("result", 0);
								map.put("content", "此单号暂无物流信息，请稍后再查。");
								System.out.println("单号:" + num
										+ "此单号暂无物流信息，请稍后再查。");
								break;
							} else if (bstr
									.toString()
									.contains(
											"<p><strong>查询结果如下所示：</strong></p> ")) {
								System.out.println("单号:" + num
										+ "查询结果如下所示：");
								// The slice starts just past the results heading, which is matched
								// here without the trailing space that the contains check
								// required. It ends at the first </form>, or at the end of the
								// body if there is none.
								String s = bstr.toString();
								String last = s
										.substring(
										
												s								
														.indexOf(
																"<p><strong>查询结果如下所示：</strong></p>")
														+ ("<p><strong>查询结果如下所示："
																+ "</strong></p>").length(),
												s.contains("</form>") ? s.indexOf("</form>") : s.length());
								map.put("result", 1);
								List<Tb_ExpressNumDetail> res = new ArrayList<Tb_ExpressNumDetail>();
								while (true) {
									// Each entry has the form <p>&middot;TIME<br />CONTENT</p>;
									// for example <p>&middot;10:00<br />Signed</p> yields time
									// 10:00 and content Signed.
									int index = last.indexOf("<p>&middot;");
									if (index != -1) {
										String temp = last.substring(
												index + ("<p>&middot;").length(), last
														.indexOf("</p>", index));
										int itemindex = temp.indexOf("<br />");
										String time = temp.substring(0, itemindex);
										String content = temp.substring(itemindex
												+ ("<br />").length());
										Tb_ExpressNumDetail tred = new Tb_ExpressNumDetail();
										tred.setContent(content);
										tred.setModifyTime(System.currentTimeMillis());
										tred.setTime(time);
										boolean isfinish = StringUtil.kuaidiIsFinish(content);
										tred.setState(isfinish ? 1 : 0);
										res.add(tred);
	
										// This is overwritten for every entry, so the map ends up
										// with the flag of the last entry in the slice.
										map.put("isFinish", isfinish);
	
										// Moving past only the marker is enough, because the next
										// indexOf finds the following marker.
										last = last.substring(index
												+ ("<p>&middot;").length());
									} else {
										break;
									}
								}
	
								map.put("content", res);
								break;
							} else {
								map.put("result", 0);
								map.put("content", "此单号暂无物流信息 ");
								System.err.println("单号:" + num + bstr.toString());
								break;
							}
						}
					}
					bufReader.close();
				} else {
					map.put("result", 0);
					map.put("content", "网络错误");
				}
				httpURLConnection.disconnect();
	
			} catch (MalformedURLException e) {
				e.printStackTrace();
				map.put("result", 0);
				map.put("content", "网络错误");
			} catch (IOException e) {
				e.printStackTrace();
				map.put("result", 0);
				map.put("content", "网络错误");
			}
			return map;
	}

	/**
	 * 
	 * @Title: conn
	 * @Description: 链接快递100 获取单号的新数据并保存
	 * @return boolean 是否成功获取到页面
	 */
	private boolean conn(String com, String num, String time,
			int expressNumId, long modifyTime) {
		// Stays false when offline, on a non-200 status and on exceptions; only the 200 path
		// returns true, whatever the page held.
		boolean isshow = false;

		if (!LinstenNetState.isLinkState(context)) {
			Log.i(GetNumDataUtil, "异常单号:" + num + "未联网");

			return isshow;
		}

		try {
			String urlPath = "http://wap.kuaidi100.com/wap_result.jsp?rand=20120809&id="
					+ URLEncoder.encode(com, "UTF-8")
					+ "&fromWeb=null&&postid="
					+ URLEncoder.encode(num, "UTF-8");
			URL url = new URL(urlPath);
			// 创建URLConnection
			HttpURLConnection httpURLConnection = (HttpURLConnection) url
					.openConnection(); // 利用HttpURLConnection对象,我们可以从网络中获取网页数据
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Content-Type",
					"text/json;charset=utf-8");
			httpURLConnection.setConnectTimeout(5 * 1000); // （单位：毫秒）连接超时
			httpURLConnection.setReadTimeout(15 * 1000); // （单位：毫秒）读操作超时

			httpURLConnection.setUseCaches(false);
			httpURLConnection.setInstanceFollowRedirects(true);
			httpURLConnection.setRequestProperty("Connection", "close");

			httpURLConnection.setDoInput(true);
			int nRC = httpURLConnection.getResponseCode();
			if (nRC == 200) {
				InputStreamReader inputStreamReader = new InputStreamReader(
						httpURLConnection.getInputStream());
				BufferedReader bufReader = new BufferedReader(inputStreamReader);
				String line = null;
				StringBuffer bstr = new StringBuffer();
				while (true) {
					line = bufReader.readLine();
					if (line != null) {
						bstr.append(line);
					} else {
						if (bstr.toString().contains("此单号暂无物流信息，请稍后再查。")) {
							Log
									.i(GetNumDataUtil, "单号:" + num
											+ "此单号暂无物流信息，请稍后再查。");
						} else if (bstr
								.toString()
								.contains(
										"<p><strong>查询结果如下所示：</strong></p> ")) {
							System.out
									.println("单号:" + num + "查询结果如下所示：");
							String s = bstr.toString();
							String last = s
									.substring(s
															.indexOf(
																	"<p><strong>查询结果如下所示：</strong></p>")
															+ ("<p><strong>查询结果如下所示："
																	+ "</strong></p>")
																	.length(),
													s.contains("</form>") ? s.indexOf("</form>") : s.length());
							// 只保留上次记录时间之后的数据
							if (!"".equals(time)) {
								// Only the text after the first match of the stored time string is
								// kept, so entries before that match are not inserted again.
								last = last.substring(last.indexOf(time)
										+ time.length());
							}
							// Every remaining entry is inserted before the latest detail is read
							// again below.
							getItemValue(last, num, expressNumId, com);

							// New rows get System.currentTimeMillis as their modify time, so a
							// detail returned now whose modify time is later than the value read
							// before the fetch means something was inserted.
							Tb_ExpressNumDetail detail = detailDao
									.getNewExpressNumDetailByExpressNumId(expressNumId);
							
							// 对比修改时间,判断是否需要显示新通知
							if (detail != null
									&& detail.getModifyTime() > modifyTime) {
								Tb_ExpressNum tb = numDao
										.getExpressById(expressNumId);
								ActivityControlTool.showKuaiDiNotification(
										expressNumId, detail.getContent(), tb);
							}
							Log.i(GetNumDataUtil, "单号:" + num + "数据成功获取");

						} else {
							Log.i(GetNumDataUtil, "错误单号:" + num
									+ bstr.toString());
						}
						// This branch returns directly, so it must close and disconnect itself; it
						// never reaches the disconnect after the loop.
						bufReader.close();
						httpURLConnection.disconnect();
						return true;
					}
				}
			}
			// Reached only for non-200 responses.
			httpURLConnection.disconnect();

		} catch (MalformedURLException e) {
			e.printStackTrace();
			Log.i(GetNumDataUtil, "异常单号:" + num + e.getMessage());

		} catch (IOException e) {
			e.printStackTrace();
			Log.i(GetNumDataUtil, "异常单号:" + num + e.getMessage());
		}

		return isshow;
	}

	/**
	 * 
	 * @Title: getItemValue
	 * @Description: 转换数据并逐条写入数据库
	 * @return void
	 */
	private void getItemValue(String last, String num, int expressNumId,
			String com) {
		// Each call handles one entry and recurses on the remainder, stopping when no marker is
		// left, so the recursion depth equals the number of entries in the slice.
		int index = last.indexOf("<p>&middot;");
		if (index != -1) {
			// A parse or insert failure for one entry is printed and skipped, and recursion still
			// goes on to the next entry.
			try {
				String temp = last.substring(index + ("<p>&middot;").length(), last
						.indexOf("</p>", index));
				int itemindex = temp.indexOf("<br />");
				String time = temp.substring(0, itemindex);
				String content = temp.substring(itemindex + ("<br />").length());
				Tb_ExpressNumDetail tred = new Tb_ExpressNumDetail();
				tred.setContent(content);
				tred.setExpressNumId(expressNumId);
				tred.setModifyTime(System.currentTimeMillis());
				tred.setTime(time);
				boolean isfinish = StringUtil.kuaidiIsFinish(content);

				tred.setState(isfinish ? 1 : 0);
				detailDao.insert(tred);
				// Every finished entry found calls updateExpressNumState for the number, including
				// repeats within one slice.
				if (isfinish) {
					numDao.updateExpressNumState(expressNumId); 
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 跳过当前条目后递归处理剩余数据
			last = last.substring(index + ("<p>&middot;").length());
			getItemValue(last, num, expressNumId, com);
		}

	}

}
