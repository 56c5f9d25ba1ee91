/*
 * Turns server JSON replies into SVRInformation objects, one parser per API call. Each parser
 * starts with aResponseSimple, which copies the success flag, the error code with its message from
 * EStamp, and the raw "result" value. Only when that call returns non-null and success is true
 * does a parser turn the result into a bean, a list of beans or a JSONObject and store it with
 * setResult. On failure the caller still gets the flag and error fields, but no parsed result is
 * set here. The methods share no state and can be called in any order.
 */
package com.sm.api;

import com.sm.bean.Area;
import com.sm.bean.BannerInfo;
import com.sm.bean.CaseDetails;
import com.sm.bean.Category;
import com.sm.bean.Comment;
import com.sm.bean.CommentInfo;
import com.sm.bean.Coupon;
import com.sm.bean.Discount;
import com.sm.bean.Event;
import com.sm.bean.EventDetails;
import com.sm.bean.Keywords;
import com.sm.bean.Knowledge;
import com.sm.bean.Notice;
import com.sm.bean.PickService;
import com.sm.bean.StoreCase;
import com.sm.bean.StoreInfo;
import com.sm.bean.User;
import com.sm.bean.YHDetails;
import com.sm.net.SVRInformation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static, so the class is used without creating an instance.
 */
public class APIAnalysis {

	/**
	 * Builds the common envelope for every reply. It returns null only when json is null, which is
	 * why each caller checks dt != null first. A missing "success" key counts as failure, and a
	 * missing "error" becomes the empty string through optString. The "result" value is kept raw
	 * (object, array, or null when absent) so each parser can cast it to the shape it expects.
	 */
	public static SVRInformation aResponseSimple(JSONObject json) {
		SVRInformation dt = null;
		if (json != null) {
			dt = new SVRInformation();
			dt.setSuccess(json.optBoolean("success", false));
			// Example: error "6001" gives the login prompt, "7001" gives the no-data text, and any
			// other code, such as "5000", is used as its own message.
			dt.setErrorMessage(EStamp.getErrorMessage(json.optString("error")));
			dt.setErrorCode(json.optString("error"));

			dt.setJsonObject(json.opt("result"));
		}
		return dt;
	}

	/**
	 * Expects "result" to be a JSON object, which the User constructor reads; the cast fails if
	 * the server sends another type.
	 */
	public static SVRInformation aRegistration(JSONObject json) {
		SVRInformation dt = aResponseSimple(json);
		if (dt != null && dt.isSuccess()) {
			User user = new User(
					(JSONObject) dt.getJsonObject());
			dt.setResult(user);
		}
		return dt;
	}

	/**
	 * Parsed the same way as aRegistration, so a successful login also yields a User.
	 */
	public static SVRInformation aLogin(JSONObject json) {
		SVRInformation dt = aResponseSimple(json);
		if (dt != null && dt.isSuccess()) {
			User user = new User(
					(JSONObject) dt.getJsonObject());
			dt.setResult(user);
		}
		return dt;
	}

	/**
	 * Reads "result" again from the raw reply with optJSONObject, so the stored result is null
	 * when it is absent or not an object, rather than failing a cast.
	 */
	public static SVRInformation aGotoFind(JSONObject json) {
		SVRInformation dt = aResponseSimple(json);
		if (dt != null && dt.isSuccess()) {
			dt.setResult(json.optJSONObject("result"));
		}
		return dt;
	}

	/**
	 * Same handling as aGotoFind: the result is stored as a plain JSONObject for the caller to
	 * read.
	 */
	public static SVRInformation aSendCode(JSONObject json) {
		SVRInformation dt = aResponseSimple(json);
		if (dt != null && dt.isSuccess()) {
			dt.setResult(json.optJSONObject("result"));
		}
		return dt;
	}

	public static SVRInformation aFindpwd(JSONObject json) {
		SVRInformation dt = aResponseSimple(json);
		if (dt != null && dt.isSuccess()) {
			dt.setResult(json.optJSONObject("result"));
		}
		return dt;
	}

	public static SVRInformation aRepwd(JSONObject json) {
		SVRInformation dt = aResponseSimple(json);
		if (dt != null && dt.isSuccess()) {
			dt.setResult(json.optJSONObject("result"));
		}
		return dt;
	}

	/**
	 * CommentInfo is built from the whole result object, unlike aGetComments, which reads only its
	 * "list" array.
	 */
	public static SVRInformation aGetComment(JSONObject json) {
		SVRInformation dt = aResponseSimple(json);
		if (dt != null && dt.isSuccess()) {
			CommentInfo commentInfo = new CommentInfo(
					(JSONObject) dt.getJsonObject());
			dt.setResult(commentInfo);
		}
		return dt;
	}

	/**
	 * These calls carry no payload to parse, so the caller uses only the success flag and error
	 * fields.
	 */
	public static SVRInformation aBindMobile(JSONObject json) {
		return aResponseSimple(json);
	}

	public static SVRInformation aUnBindMobile(JSONObject json) {
		return aResponseSimple(json);
	}

	public static SVRInformation aCollection(JSONObject json) {
		return aResponseSimple(json);
	}

	/**
	 * Expects the result to be an object holding a "list" array, and each element becomes a
	 * Discount in server order. Example: {"success":true,"result":{"list":[{},{}]}} yields a list
	 * of two Discount objects, and an empty array yields an empty ArrayList.
	 */
	public static SVRInformation aGetCollection(JSONObject json) {
		SVRInformation dt = aResponseSimple(json);

		if (dt != null && dt.isSuccess()) {
			JSONArray array = ((JSONObject) dt.getJsonObject())
					.optJSONArray("list");
			ArrayList<Discount> discounts = new ArrayList<Discount>();
			for (int i = 0; i < array.length(); i++) {
				discounts.add(new Discount(array.optJSONObject(i)));
			}
			dt.setResult(discounts);
		}

		return dt;
	}

	public static SVRInformation aDeleteCollection(JSONObject json) {

		return aResponseSimple(json);
	}

	/**
	 * Same list pattern as aGetCollection, with each entry becoming a Coupon.
	 */
	public static SVRInformation aGetCoupons(JSONObject json) {

		SVRInformation dt = aResponseSimple(json);
		if (dt != null && dt.isSuccess()) {
			JSONArray array = ((JSONObject) dt.getJsonObject())
					.optJSONArray("list");
			ArrayList<Coupon> coupons = new ArrayList<Coupon>();
			for (int i = 0; i < array.length(); i++) {
				coupons.add(new Coupon(array.optJSONObject(i)));
			}
			dt.setResult(coupons);
		}

		return dt;
	}

	public static SVRInformation aSuggest(JSONObject json) {
		return aResponseSimple(json);
	}

	/**
	 * The whole result object becomes one StoreInfo.
	 */
	public static SVRInformation aStoreDetails(JSONObject json) {
		SVRInformation dt = aResponseSimple(json);
		if (dt != null && dt.isSuccess()) {
			StoreInfo storeInfo = new StoreInfo((JSONObject) dt.getJsonObject());
			dt.setResult(storeInfo);
		}
		return dt;
	}

	/**
	 * Unlike the parsers that read "list", the result here is itself a JSON array with no wrapper
	 * object, and the cast requires that shape.
	 */
	public static SVRInformation aCase(JSONObject json) {
		SVRInformation dt = aResponseSimple(json);
		if (dt != null && dt.isSuccess()) {
			JSONArray array = (JSONArray) dt.getJsonObject();
			ArrayList<StoreCase> cases = new ArrayList<StoreCase>();
			for (int i = 0; i < array.length(); i++) {
				cases.add(new StoreCase(array.optJSONObject(i)));
			}
			dt.setResult(cases);
		}
		return dt;
	}

	/**
	 * Also expects a top-level result array, with one CaseDetails per element.
	 */
	public static SVRInformation aGetCaseDetails(JSONObject json) {
		SVRInformation dt = aResponseSimple(json);
		if (dt != null && dt.isSuccess()) {
			JSONArray array = (JSONArray) dt.getJsonObject();
			ArrayList<CaseDetails> datas = new ArrayList<CaseDetails>();
			for (int i = 0; i < array.length(); i++) {
				datas.add(new CaseDetails(array.optJSONObject(i)));
			}
			dt.setResult(datas);
		}
		return dt;
	}

	public static SVRInformation aGetComments(JSONObject json) {
		SVRInformation dt = aResponseSimple(json);
		if (dt != null && dt.isSuccess()) {
			JSONArray array = ((JSONObject) dt.getJsonObject())
					.optJSONArray("list");
			ArrayList<Comment> comments = new ArrayList<Comment>();
			for (int i = 0; i < array.length(); i++) {
				comments.add(new Comment(array.optJSONObject(i)));
			}
			dt.setResult(comments);
		}
		return dt;
	}

	/**
	 * Builds Discount beans exactly as aGetCollection does.
	 */
	public static SVRInformation aGetProjects(JSONObject json) {
		SVRInformation dt = aResponseSimple(json);

		if (dt != null && dt.isSuccess()) {
			JSONArray array = ((JSONObject) dt.getJsonObject())
					.optJSONArray("list");
			ArrayList<Discount> discounts = new ArrayList<Discount>();
			for (int i = 0; i < array.length(); i++) {
				discounts.add(new Discount(array.optJSONObject(i)));
			}
			dt.setResult(discounts);
		}

		return dt;
	}

	public static SVRInformation aGetNotice(JSONObject json) {
		SVRInformation dt = aResponseSimple(json);
		if (dt != null && dt.isSuccess()) {
			JSONArray array = ((JSONObject) dt.getJsonObject())
					.optJSONArray("list");
			ArrayList<Notice> notices = new ArrayList<Notice>();
			for (int i = 0; i < array.length(); i++) {
				notices.add(new Notice(array.optJSONObject(i)));
			}
			dt.setResult(notices);
		}
		return dt;
	}

	public static SVRInformation aGetKnowledge(JSONObject json) {
		SVRInformation dt = aResponseSimple(json);
		if (dt != null && dt.isSuccess()) {
			JSONArray array = ((JSONObject) dt.getJsonObject())
					.optJSONArray("list");
			ArrayList<Knowledge> knowledges = new ArrayList<Knowledge>();
			for (int i = 0; i < array.length(); i++) {
				knowledges.add(new Knowledge(array.optJSONObject(i)));
			}
			dt.setResult(knowledges);
		}
		return dt;
	}

	/**
	 * Builds a single Knowledge from the result object, the same bean type as each list entry of
	 * aGetKnowledge.
	 */
	public static SVRInformation aGetKnowledgeDetails(JSONObject json) {
		SVRInformation dt = aResponseSimple(json);
		if (dt != null && dt.isSuccess()) {
			Knowledge data = new Knowledge((JSONObject) dt.getJsonObject());
			dt.setResult(data);
		}
		return dt;
	}

	public static SVRInformation aGetEvent(JSONObject json) {
		SVRInformation dt = aResponseSimple(json);
		if (dt != null && dt.isSuccess()) {
			JSONArray array = ((JSONObject) dt.getJsonObject())
					.optJSONArray("list");
			ArrayList<Event> events = new ArrayList<Event>();
			for (int i = 0; i < array.length(); i++) {
				events.add(new Event(array.optJSONObject(i)));
			}
			dt.setResult(events);
		}
		return dt;
	}

	public static SVRInformation aGetEventDetails(JSONObject json) {
		SVRInformation dt = aResponseSimple(json);
		if (dt != null && dt.isSuccess()) {
			EventDetails data = new EventDetails((JSONObject) dt.getJsonObject());
			dt.setResult(data);
		}
		return dt;
	}

	/**
	 * The array sits under the "data" key here, not under "list" as in the other list parsers.
	 */
	public static SVRInformation aGetDiscounts(JSONObject json) {

		SVRInformation dt = aResponseSimple(json);

		if (dt != null && dt.isSuccess()) {
			JSONArray array = ((JSONObject) dt.getJsonObject()).optJSONArray("data");
			ArrayList<Discount> discounts = new ArrayList<Discount>();
			for (int i = 0; i < array.length(); i++) {
				discounts.add(new Discount(array.optJSONObject(i)));
			}
			dt.setResult(discounts);
		}

		return dt;
	}

	/**
	 * The whole result object becomes one YHDetails.
	 */
	public static SVRInformation aGetDiscountDetails(JSONObject json) {
		SVRInformation dt = aResponseSimple(json);
		if (dt != null && dt.isSuccess()) {
			YHDetails data = new YHDetails((JSONObject) dt.getJsonObject());
			dt.setResult(data);
		}
		return dt;
	}

	public static SVRInformation aNewComment(JSONObject json) {
		return aResponseSimple(json);
	}

	/**
	 * Keeps only the "info" string of the result object; optString gives an empty string when that
	 * key is missing.
	 */
	public static SVRInformation aPickService(JSONObject json) {
		SVRInformation dt = aResponseSimple(json);
		if (dt != null && dt.isSuccess()) {
			PickService pickService = new PickService();
			pickService.setInfo(((JSONObject) dt.getJsonObject()).optString("info"));
			dt.setResult(pickService);
		}
		return dt;
	}

	public static SVRInformation aPickBargain(JSONObject json) {
		return aResponseSimple(json);
	}

	/**
	 * Expects a top-level result array, with one Area per element.
	 */
	public static SVRInformation aGetAreas(JSONObject json) {
		SVRInformation dt = aResponseSimple(json);
		if (dt != null && dt.isSuccess()) {
			JSONArray array = (JSONArray) dt.getJsonObject();
			ArrayList<Area> datas = new ArrayList<Area>();
			for (int i = 0; i < array.length(); i++) {
				datas.add(new Area(array.optJSONObject(i)));
			}
			dt.setResult(datas);
		}
		return dt;
	}

	public static SVRInformation aGetCategory(JSONObject json) {
		SVRInformation dt = aResponseSimple(json);

		if (dt != null && dt.isSuccess()) {
			JSONArray array = ((JSONObject) dt.getJsonObject()).optJSONArray("list");
			ArrayList<Category> categoriess = new ArrayList<Category>();
			for (int i = 0; i < array.length(); i++) {
				categoriess.add(new Category(array.optJSONObject(i)));
			}
			dt.setResult(categoriess);
		}
		return dt;
	}

	/**
	 * The whole result array goes to one Keywords object instead of being split into one bean per
	 * element.
	 */
	public static SVRInformation aGetKeywords(JSONObject json) {
		SVRInformation dt = aResponseSimple(json);
		if (dt != null && dt.isSuccess()) {
			JSONArray array = (JSONArray) dt.getJsonObject();
			Keywords data = new Keywords(array);
			dt.setResult(data);
		}
		return dt;
	}

	/**
	 * Same "list" pattern, with each entry becoming a BannerInfo.
	 */
	public static SVRInformation aGetBanner(JSONObject json) {
		SVRInformation dt = aResponseSimple(json);
		if (dt != null && dt.isSuccess()) {
			JSONArray array = ((JSONObject) dt.getJsonObject())
					.optJSONArray("list");

			ArrayList<BannerInfo> bis = new ArrayList<BannerInfo>();
			for (int i = 0; i < array.length(); i++) {
				bis.add(new BannerInfo(array.optJSONObject(i)));
			}
			dt.setResult(bis);
		}

		return dt;
	}

	/**
	 * No payload is parsed, so only the success flag and error fields matter.
	 */
	public static SVRInformation aUpdateLocation(JSONObject json) {
		return aResponseSimple(json);
	}

	public static SVRInformation aCleanUnreadMark(JSONObject json) {
		return aResponseSimple(json);
	}
}
