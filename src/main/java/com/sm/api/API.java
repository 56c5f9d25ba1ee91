/*
 * Wraps each server action in one method. Each method builds a request address from the shared
 * static BASE_URL plus a controller and action name, and puts parameter names and argument values
 * into two arrays that match by position. It then passes them, with a new INetWorkHandler, to this
 * instance's HttpActions. On onSuccess, the response becomes a JSONObject through
 * HttpActions.extractexJSONObject, the matching APIAnalysis method parses it into an
 * SVRInformation, and the result goes to the caller's IBasicInterface.onReceiveResponse; onEvent
 * calls go straight to IBasicInterface.onEvent. BASE_URL has to be assigned before any method here
 * runs, since every address is built from it at call time.
 */
package com.sm.api;

import com.sm.net.HttpActions;
import com.sm.net.IBasicInterface;
import com.sm.net.INetWorkHandler;
import com.sm.net.SVRInformation;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

/**
 * 网络接口，包含所有与外部服务器的交互
 */
public class API {

    /**
     * Static, so one value is shared by every API instance and is read afresh on each call.
     * Nothing in this class assigns it. If it is still null, String.format prints it as the text
     * "null", giving an address such as "null&c=User&a=login".
     */
    public static String BASE_URL; /** 基础地址 **/

    /**
     * Every request method below goes through this one object. The null initializer is always
     * replaced by the constructor before any method can be called.
     */
    HttpActions httpActions = null; /** 基础连接类，所有网络请求从此处出发 **/

    /**
     * Separate API instances do not share an HttpActions, but they all share the static BASE_URL.
     */
    public API() {
        httpActions = new HttpActions();
    }

    /**
     * 注册
     * 
     * @param mobile
     *            手机号
     * @param password
     *            密码
     * @param rcode
     *            验证码
     * @param IBasic
     *            回调方法
     */
    public void registration(String mobile, String password, String rcode,
                             final IBasicInterface IBasic) {
        // The address is made by appending "&c=<controller>&a=<action>" directly to BASE_URL, with
        // no separator check or encoding. For example, with BASE_URL set to "X" this line yields
        // "X&c=User&a=reg". The form of BASE_URL alone decides whether the result is a usable
        // address.
        String URL = String.format("%s&c=%s&a=%s", BASE_URL, "User", "reg");
        // The name and value arrays are matched by position. The mobile number travels under the
        // key "username" and the verification code under "phonecode". Reordering one array without
        // the other would send values under the wrong names.
        httpActions.getMethodByJSONMode(URL, new String[] { "username", "password", "phonecode" }, new String[] { mobile, password, rcode }, new INetWorkHandler() {
            @Override
            public void onEvent(int event, Exception exception) {
                // Request events and failures are forwarded unchanged, with the same event code and
                // exception. No parsing happens on this path, so onReceiveResponse is not called
                // from here.
                IBasic.onEvent(event, exception);
            }

            @Override
            public void onSuccess(HttpResponse response) {
                // The null check below shows that extractexJSONObject can return null; in that
                // case parsing is skipped.
                JSONObject jsonObject = HttpActions.extractexJSONObject(response);

                // Starts as null so that a response with no JSON object still produces a callback,
                // rather than none.
                SVRInformation information = null;
                if (jsonObject != null) {
                    information = APIAnalysis.aRegistration(jsonObject);
                }
                // Called on every onSuccess, even when information is null, so an IBasicInterface
                // implementation must handle a null argument. The same pattern repeats in every
                // method of this class.
                IBasic.onReceiveResponse(information);
            }
        });
    }

    /**
     * 登录
     * @param username 手机号或用户名
     * @param password 密码
     * @param IBasic 回调方法
     */
    public void login(String username, String password,
                      final IBasicInterface IBasic) {
        String URL = String.format("%s&c=%s&a=%s", BASE_URL, "User", "login");
        // Uses the same "username" key as registration, but here the value may be a mobile number
        // or a user name; it is passed on unchanged whichever form it takes.
        httpActions.getMethodByJSONMode(URL,new String[]{"username","password"},new String[]{username, password}, new INetWorkHandler() {
            @Override
            public void onSuccess(HttpResponse response) {
                JSONObject jsonObject = HttpActions.extractexJSONObject(response);

                SVRInformation information = null;
                if (jsonObject != null) {
                    // Each action is paired with its own APIAnalysis parser. A new action
                    // therefore needs both an address and a parser chosen together, as login does
                    // with aLogin.
                    information = APIAnalysis.aLogin(jsonObject);
                }
                IBasic.onReceiveResponse(information);
            }

            @Override
            public void onEvent(int event, Exception exception) {
                IBasic.onEvent(event, exception);
            }
        });
    }

    /**
     * 找回密码接口
     * @param mobile 手机号
     * @param IBasic 回调方法
     */
    public void gotoFind(String mobile,final IBasicInterface IBasic) {
        String URL = String.format("%s&c=%s&a=%s", BASE_URL, "User", "gotofind");
        // The phone number is sent under "username" here, while sendCode sends it under "mobile".
        // Key names differ per action, so copying an array from one method to another can send the
        // value under the wrong name.
        httpActions.getMethodByJSONMode(URL,new String[]{"username"},new String[]{mobile}, new INetWorkHandler() {
            @Override
            public void onSuccess(HttpResponse response) {
                JSONObject jsonObject = HttpActions.extractexJSONObject(response);

                SVRInformation information = null;
                if (jsonObject != null) {
                    information = APIAnalysis.aGotoFind(jsonObject);
                }
                IBasic.onReceiveResponse(information);
            }

            @Override
            public void onEvent(int event, Exception exception) {
                IBasic.onEvent(event, exception);
            }
        });
    }

    /**
     * 发送手机验证码
     * @param mobile 手机号
     * @param IBasic 回调方法
     */
    public void sendCode(String mobile,final IBasicInterface IBasic) {
        String URL = String.format("%s&c=%s&a=%s", BASE_URL, "User", "sendcode");
        // Only one parameter. The response goes through aSendCode, separate from aGotoFind, even
        // though both requests carry just a phone number.
        httpActions.getMethodByJSONMode(URL,new String[]{"mobile"},new String[]{mobile}, new INetWorkHandler() {
            @Override
            public void onSuccess(HttpResponse response) {
                JSONObject jsonObject = HttpActions.extractexJSONObject(response);

                SVRInformation information = null;
                if (jsonObject != null) {
                    information = APIAnalysis.aSendCode(jsonObject);
                }
                IBasic.onReceiveResponse(information);
            }

            @Override
            public void onEvent(int event, Exception exception) {
                IBasic.onEvent(event, exception);
            }
        });
    }

    /**
     * 找回密码
     * @param mobile 手机号
     * @param password 密码
     * @param rcode 验证码
     * @param IBasic 回调方法
     */
    public void findpwd(String mobile, String password, String rcode,final IBasicInterface IBasic) {
        String URL = String.format("%s&c=%s&a=%s", BASE_URL, "User", "findpwd");
        // Uses the same three keys and the same argument order as registration; only the action
        // name and the parser differ.
        httpActions.getMethodByJSONMode(URL,new String[]{"username","password","phonecode"},new String[]{mobile,password,rcode}, new INetWorkHandler() {
            @Override
            public void onSuccess(HttpResponse response) {
                JSONObject jsonObject = HttpActions.extractexJSONObject(response);

                SVRInformation information = null;
                if (jsonObject != null) {
                    information = APIAnalysis.aFindpwd(jsonObject);
                }
                IBasic.onReceiveResponse(information);
            }

            @Override
            public void onEvent(int event, Exception exception) {
                IBasic.onEvent(event, exception);
            }
        });
    }

    /**
     * 修改密码
     * @param password_old 原密码
     * @param password 新密码
     * @param IBasic 回调方法
     */
    public void changePassword(String password_old, String password, final IBasicInterface IBasic) {
        String URL = String.format("%s&c=%s&a=%s", BASE_URL, "User", "repwd");
        // Only the old and new passwords are sent as parameters; no mobile number or user name is
        // among them.
        httpActions.getMethodByJSONMode(URL,new String[]{"password_old","password"},new String[]{password_old,password}, new INetWorkHandler() {
            @Override
            public void onSuccess(HttpResponse response) {
                JSONObject jsonObject = HttpActions.extractexJSONObject(response);

                SVRInformation information = null;
                if (jsonObject != null) {
                    information = APIAnalysis.aRepwd(jsonObject);
                }
                IBasic.onReceiveResponse(information);
            }

            @Override
            public void onEvent(int event, Exception exception) {
                IBasic.onEvent(event, exception);
            }
        });
    }

    /**
     * 获取个人中心->个人点评列表
     * @param page 页数
     * @param IBasic 回调方法
     */
    public void getUserComment(int page, final IBasicInterface IBasic) {
        String URL = String.format("%s&c=%s&a=%s", BASE_URL, "User", "comment");
        // The page number is turned into text with Integer.toString, so page 3 becomes "3". It is
        // not range-checked, so 0 or a negative value is sent as is.
        httpActions.getMethodByJSONMode(URL,new String[]{"page"},new String[]{Integer.toString(page)}, new INetWorkHandler() {
            @Override
            public void onSuccess(HttpResponse response) {
                JSONObject jsonObject = HttpActions.extractexJSONObject(response);

                SVRInformation information = null;
                if (jsonObject != null) {
                    // Shares aGetComment with getPComment, so a change to that parser affects both
                    // the user's own comment list and the coupon comment list.
                    information = APIAnalysis.aGetComment(jsonObject);
                }
                IBasic.onReceiveResponse(information);
            }

            @Override
            public void onEvent(int event, Exception exception) {
                IBasic.onEvent(event, exception);
            }
        });
    }

    /**
     * 绑定换绑 手机号
     * @param mobile 手机号
     * @param yzCode 验证码
     * @param IBasic 回调方法
     */
    public void bindMobile(String mobile, String yzCode, final IBasicInterface IBasic) {
        String URL = String.format("%s&c=%s&a=%s", BASE_URL, "User", "bingdingmobile");
        // The code goes under "phonecode", matching registration and findpwd, while the phone
        // number uses "mobile" as in sendCode.
        httpActions.getMethodByJSONMode(URL,new String[]{"mobile","phonecode"},new String[]{mobile,yzCode}, new INetWorkHandler() {
            @Override
            public void onSuccess(HttpResponse response) {
                JSONObject jsonObject = HttpActions.extractexJSONObject(response);

                SVRInformation information = null;
                if (jsonObject != null) {
                    information = APIAnalysis.aBindMobile(jsonObject);
                }
                IBasic.onReceiveResponse(information);
            }

            @Override
            public void onEvent(int event, Exception exception) {
                IBasic.onEvent(event, exception);
            }
        });
    }

    /**
     * 解绑手机号
     * @param mobile 手机号
     * @param yzCode 验证码
     * @param IBasic 回调方法
     */
    public void releaseMobile(String mobile, String yzCode, final IBasicInterface IBasic) {
        String URL = String.format("%s&c=%s&a=%s", BASE_URL, "User", "removemobile");
        // Same keys and argument shape as bindMobile. Only the action name and the parser,
        // aUnBindMobile, differ, so the two requests cannot be told apart by their parameters.
        httpActions.getMethodByJSONMode(URL,new String[]{"mobile","phonecode"},new String[]{mobile,yzCode}, new INetWorkHandler() {
            @Override
            public void onSuccess(HttpResponse response) {
                JSONObject jsonObject = HttpActions.extractexJSONObject(response);

                SVRInformation information = null;
                if (jsonObject != null) {
                    information = APIAnalysis.aUnBindMobile(jsonObject);
                }
                IBasic.onReceiveResponse(information);
            }

            @Override
            public void onEvent(int event, Exception exception) {
                IBasic.onEvent(event, exception);
            }
        });
    }

    /**
     * 服务收藏，优惠券收藏
     * @param id 优惠券id
     * @param IBasic 回调方法
     */
    public void collection(String id, final IBasicInterface IBasic) {
        String URL = String.format("%s&c=%s&a=%s", BASE_URL, "Yhq", "Collection");
        // The id is sent under "pid", the same key deleteCollection uses for removal.
        httpActions.getMethodByJSONMode(URL,new String[]{"pid"},new String[]{id}, new INetWorkHandler() {
            @Override
            public void onSuccess(HttpResponse response) {
                JSONObject jsonObject = HttpActions.extractexJSONObject(response);

                SVRInformation information = null;
                if (jsonObject != null) {
                    information = APIAnalysis.aCollection(jsonObject);
                }
                IBasic.onReceiveResponse(information);
            }

            @Override
            public void onEvent(int event, Exception exception) {
                IBasic.onEvent(event, exception);
            }
        });
    }

    /**
     * 服务收藏列表
     * @param IBasic 回调方法
     */
    public void getCollection(final IBasicInterface IBasic) {
        String URL = String.format("%s&c=%s&a=%s", BASE_URL, "Yhq", "CollList");
        // No parameters: both arrays are empty, which keeps the name and value arrays the same
        // length (zero).
        httpActions.getMethodByJSONMode(URL,new String[0],new String[0], new INetWorkHandler() {
            @Override
            public void onSuccess(HttpResponse response) {
                JSONObject jsonObject = HttpActions.extractexJSONObject(response);

                SVRInformation information = null;
                if (jsonObject != null) {
                    information = APIAnalysis.aGetCollection(jsonObject);
                }
                IBasic.onReceiveResponse(information);
            }

            @Override
            public void onEvent(int event, Exception exception) {
                IBasic.onEvent(event, exception);
            }
        });
    }

    /**
     * 取消收藏
     * @param id 优惠券id
     * @param IBasic 回调方法
     */
    public void deleteCollection(String id, final IBasicInterface IBasic) {
        String URL = String.format("%s&c=%s&a=%s", BASE_URL, "Yhq", "delCollection");
        httpActions.getMethodByJSONMode(URL,new String[]{"pid"},new String[]{id}, new INetWorkHandler() {
            @Override
            public void onSuccess(HttpResponse response) {
                JSONObject jsonObject = HttpActions.extractexJSONObject(response);

                SVRInformation information = null;
                if (jsonObject != null) {
                    // Parsed by aDeleteCollection rather than aCollection, even though the request
                    // has the same shape as collection's.
                    information = APIAnalysis.aDeleteCollection(jsonObject);
                }
                IBasic.onReceiveResponse(information);
            }

            @Override
            public void onEvent(int event, Exception exception) {
                IBasic.onEvent(event, exception);
            }
        });
    }



    /**
     * 优惠码列表(获取我的优惠券)
     * @param state 优惠券状态
     * @param page 页数
     * @param IBasic 回调方法
     */
    public void getCoupons(String state, int page, final IBasicInterface IBasic) {
        String URL = String.format("%s&c=%s&a=%s", BASE_URL, "User", "codelist");
        // state goes under "qstate" and the page, as text, under "page". No check is made here on
        // which state values are allowed.
        httpActions.getMethodByJSONMode(URL,new String[]{"qstate","page"},new String[]{state,Integer.toString(page)}, new INetWorkHandler() {
            @Override
            public void onSuccess(HttpResponse response) {
                JSONObject jsonObject = HttpActions.extractexJSONObject(response);

                SVRInformation information = null;
                if (jsonObject != null) {
                    information = APIAnalysis.aGetCoupons(jsonObject);
                }
                IBasic.onReceiveResponse(information);
            }

            @Override
            public void onEvent(int event, Exception exception) {
                IBasic.onEvent(event, exception);
            }
        });
    }

    /**
     * 用户新意见提交
     * @param content 意见内容
     * @param contact 联系方式
     * @param IBasic 回调方法
     */
    public void newSuggest(String content, String contact, final IBasicInterface IBasic) {
        String URL = String.format("%s&c=%s&a=%s", BASE_URL, "User", "addAdvice");
        // content and contact are sent as given; neither is checked here for null or empty text.
        httpActions.getMethodByJSONMode(URL,new String[]{"content","contact"},new String[]{content, contact}, new INetWorkHandler() {
            @Override
            public void onSuccess(HttpResponse response) {
                JSONObject jsonObject = HttpActions.extractexJSONObject(response);

                SVRInformation information = null;
                if (jsonObject != null) {
                    information = APIAnalysis.aSuggest(jsonObject);
                }
                IBasic.onReceiveResponse(information);
            }

            @Override
            public void onEvent(int event, Exception exception) {
                IBasic.onEvent(event, exception);
            }
        });
    }

    /**
     * 商家介绍页面
     * @param id 商家id
     * @param IBasic 回调方法
     */
    public void storeDetails(String id, final IBasicInterface IBasic) {
        String URL = String.format("%s&c=%s&a=%s", BASE_URL, "Com", "info");
        // The store id goes under "comid", the key also used by storeCase and getProjects.
        httpActions.getMethodByJSONMode(URL,new String[]{"comid"},new String[]{id}, new INetWorkHandler() {
            @Override
            public void onSuccess(HttpResponse response) {
                JSONObject jsonObject = HttpActions.extractexJSONObject(response);

                SVRInformation information = null;
                if (jsonObject != null) {
                    information = APIAnalysis.aStoreDetails(jsonObject);
                }
                IBasic.onReceiveResponse(information);
            }

            @Override
            public void onEvent(int event, Exception exception) {
                IBasic.onEvent(event, exception);
            }
        });
    }

    /**
     * 商家案例页
     * @param id 商家id
     * @param IBasic 回调方法
     */
    public void storeCase(String id, final IBasicInterface IBasic) {
        String URL = String.format("%s&c=%s&a=%s", BASE_URL, "Com", "case");
        // Differs from storeDetails only in the action name and in its parser, aCase.
        httpActions.getMethodByJSONMode(URL,new String[]{"comid"},new String[]{id}, new INetWorkHandler() {
            @Override
            public void onSuccess(HttpResponse response) {
                JSONObject jsonObject = HttpActions.extractexJSONObject(response);

                SVRInformation information = null;
                if (jsonObject != null) {
                    information = APIAnalysis.aCase(jsonObject);
                }
                IBasic.onReceiveResponse(information);
            }

            @Override
            public void onEvent(int event, Exception exception) {
                IBasic.onEvent(event, exception);
            }
        });
    }

    /**
     * 商家案例详情页
     * @param id 案例id
     * @param IBasic 回调方法
     */
    public void getCaseDetails(String id, final IBasicInterface IBasic) {
        String URL = String.format("%s&c=%s&a=%s", BASE_URL, "Com", "caseDetail");
        // Takes a case id under "caseid", unlike the store methods, which send "comid".
        httpActions.getMethodByJSONMode(URL,new String[]{"caseid"},new String[]{id}, new INetWorkHandler() {
            @Override
            public void onSuccess(HttpResponse response) {
                JSONObject jsonObject = HttpActions.extractexJSONObject(response);

                SVRInformation information = null;
                if (jsonObject != null) {
                    information = APIAnalysis.aGetCaseDetails(jsonObject);
                }
                IBasic.onReceiveResponse(information);
            }

            @Override
            public void onEvent(int event, Exception exception) {
                IBasic.onEvent(event, exception);
            }
        });
    }

    /**
     * 商家点评
     * @param id id号
     * @param page 第几页
     * @param IBasic 回调方法
     */
    public void getCOMComments(String id, int page, final IBasicInterface IBasic) {
        String URL = String.format("%s&c=%s&a=%s", BASE_URL, "Com", "comment");
        // Unlike the other store calls, the id travels under "comgid". Results go through
        // aGetComments, not the aGetComment parser used by the user and coupon comment lists.
        httpActions.getMethodByJSONMode(URL,new String[]{"comgid","page"},new String[]{id, Integer.toString(page)}, new INetWorkHandler() {
            @Override
            public void onSuccess(HttpResponse response) {
                JSONObject jsonObject = HttpActions.extractexJSONObject(response);

                SVRInformation information = null;
                if (jsonObject != null) {
                    information = APIAnalysis.aGetComments(jsonObject);
                }
                IBasic.onReceiveResponse(information);
            }

            @Override
            public void onEvent(int event, Exception exception) {
                IBasic.onEvent(event, exception);
            }
        });
    }

    /**
     * 商家服务列表
     * @param id 商家id
     * @param IBasic 回调方法
     */
    public void getProjects(String id, final IBasicInterface IBasic) {
        String URL = String.format("%s&c=%s&a=%s", BASE_URL, "Com", "project");
        httpActions.getMethodByJSONMode(URL,new String[]{"comid"},new String[]{id}, new INetWorkHandler() {
            @Override
            public void onSuccess(HttpResponse response) {
                JSONObject jsonObject = HttpActions.extractexJSONObject(response);

                SVRInformation information = null;
                if (jsonObject != null) {
                    information = APIAnalysis.aGetProjects(jsonObject);
                }
                IBasic.onReceiveResponse(information);
            }

            @Override
            public void onEvent(int event, Exception exception) {
                IBasic.onEvent(event, exception);
            }
        });
    }

    /**
     * 通知接口
     * @param type 消息类型
     * @param page 第几页
     * @param IBasic 回调方法
     */
    public void getNotice(String type, int page, final IBasicInterface IBasic) {
        String URL = String.format("%s&c=%s&a=%s", BASE_URL, "User", "notice");
        // The name array lists "page" before "type", the reverse of the method's parameter order.
        // The value array follows the same reversed order, so the pairing stays correct.
        httpActions.getMethodByJSONMode(URL,new String[]{"page","type"},new String[]{Integer.toString(page), type}, new INetWorkHandler() {
            @Override
            public void onSuccess(HttpResponse response) {
                JSONObject jsonObject = HttpActions.extractexJSONObject(response);

                SVRInformation information = null;
                if (jsonObject != null) {
                    information = APIAnalysis.aGetNotice(jsonObject);
                }
                IBasic.onReceiveResponse(information);
            }

            @Override
            public void onEvent(int event, Exception exception) {
                IBasic.onEvent(event, exception);
            }
        });
    }

    /**
     * 知识列表
     * @param type 类型
     * @param page 第几页
     * @param IBasic 回调方法
     */
    public void getKnowledge(String type, int page, final IBasicInterface IBasic) {
        String URL = String.format("%s&c=%s&a=%s", BASE_URL, "Article", "list");
        // type is sent under "typeid" together with the page. getEvent builds the same two
        // parameters, but against the Activity controller.
        httpActions.getMethodByJSONMode(URL,new String[]{"typeid","page"},new String[]{type, Integer.toString(page)}, new INetWorkHandler() {
            @Override
            public void onSuccess(HttpResponse response) {
                JSONObject jsonObject = HttpActions.extractexJSONObject(response);

                SVRInformation information = null;
                if (jsonObject != null) {
                    information = APIAnalysis.aGetKnowledge(jsonObject);
                }
                IBasic.onReceiveResponse(information);
            }

            @Override
            public void onEvent(int event, Exception exception) {
                IBasic.onEvent(event, exception);
            }
        });
    }

    /**
     * 知识详情
     * @param id id号
     * @param IBasic 回调方法
     */
    public void getKnowledgeDetails(String id, final IBasicInterface IBasic) {
        String URL = String.format("%s&c=%s&a=%s", BASE_URL, "Article", "articleDetail");
        // The id is sent under "aid", the same key getEventDetails uses with a different
        // controller and action.
        httpActions.getMethodByJSONMode(URL,new String[]{"aid"},new String[]{id}, new INetWorkHandler() {
            @Override
            public void onSuccess(HttpResponse response) {
                JSONObject jsonObject = HttpActions.extractexJSONObject(response);

                SVRInformation information = null;
                if (jsonObject != null) {
                    information = APIAnalysis.aGetKnowledgeDetails(jsonObject);
                }
                IBasic.onReceiveResponse(information);
            }

            @Override
            public void onEvent(int event, Exception exception) {
                IBasic.onEvent(event, exception);
            }
        });
    }

    /**
     * 活动列表
     * @param type 类型
     * @param page 第几页
     * @param IBasic 回调方法
     */
    public void getEvent(String type, int page, final IBasicInterface IBasic) {
        String URL = String.format("%s&c=%s&a=%s", BASE_URL, "Activity", "list");
        // Paging matches getKnowledge: type under "typeid", and the page as decimal text, so page
        // 2 is sent as "2".
        httpActions.getMethodByJSONMode(URL,new String[]{"typeid","page"},new String[]{type, Integer.toString(page)}, new INetWorkHandler() {
            @Override
            public void onSuccess(HttpResponse response) {
                JSONObject jsonObject = HttpActions.extractexJSONObject(response);

                SVRInformation information = null;
                if (jsonObject != null) {
                    information = APIAnalysis.aGetEvent(jsonObject);
                }
                IBasic.onReceiveResponse(information);
            }

            @Override
            public void onEvent(int event, Exception exception) {
                IBasic.onEvent(event, exception);
            }
        });
    }

    /**
     * 活动详情
     * @param id id号
     * @param IBasic 回调方法
     */
    public void getEventDetails(String id, final IBasicInterface IBasic) {
        String URL = String.format("%s&c=%s&a=%s", BASE_URL, "Activity", "Activitydetail");
        httpActions.getMethodByJSONMode(URL,new String[]{"aid"},new String[]{id}, new INetWorkHandler() {
            @Override
            public void onSuccess(HttpResponse response) {
                JSONObject jsonObject = HttpActions.extractexJSONObject(response);

                SVRInformation information = null;
                if (jsonObject != null) {
                    information = APIAnalysis.aGetEventDetails(jsonObject);
                }
                IBasic.onReceiveResponse(information);
            }

            @Override
            public void onEvent(int event, Exception exception) {
                IBasic.onEvent(event, exception);
            }
        });
    }

    /***
     * 优惠列表页
     * @param keyword 关键字
     * @param areaId 商圈id
     * @param yhqType 排序类型
     * @param qtype 优惠券类型
     * @param selectType 筛选类型
     * @param comgid 商家参数
     * @param page 请求页数，第几页
     * @param IBasic 回调方法
     */
    public void getDiscounts(String keyword, String areaId, String yhqType, String qtype, String selectType, String comgid, int page, final IBasicInterface IBasic) {
        String URL = String.format("%s&c=%s&a=%s", BASE_URL, "Yhq", "lists");
        // Seven names pair by position with seven values: keyword, areaId under "businessarea",
        // yhqType under "yhqtype", qtype, selectType, comgid, and the page as text. Adding a
        // filter means adding to both arrays at the same index. A mismatch in length or order
        // would misalign every later pair.
        httpActions.getMethodByJSONMode(URL,new String[]{"keyword","businessarea","yhqtype","qtype","selectType","comgid", "page"},new String[]{keyword, areaId, yhqType,qtype,selectType,comgid, Integer.toString(page)}, new INetWorkHandler() {
            @Override
            public void onSuccess(HttpResponse response) {
                JSONObject jsonObject = HttpActions.extractexJSONObject(response);

                SVRInformation information = null;
                if (jsonObject != null) {
                    information = APIAnalysis.aGetDiscounts(jsonObject);
                }
                IBasic.onReceiveResponse(information);
            }

            @Override
            public void onEvent(int event, Exception exception) {
                IBasic.onEvent(event, exception);
            }
        });
    }

    /**
     * 优惠详情页
     * @param id id号
     * @param type 优惠券 服务类型
     * @param IBasic 回调方法
     */
    public void getDiscountDetails(String id, String type, final IBasicInterface IBasic) {
        String URL = String.format("%s&c=%s&a=%s", BASE_URL, "Yhq", "detail");
        // The id goes under "pid" and type under "qtype". "qtype" is the key getDiscounts and
        // getCategory also use for the coupon or service type.
        httpActions.getMethodByJSONMode(URL,new String[]{"pid","qtype"},new String[]{id, type}, new INetWorkHandler() {
            @Override
            public void onSuccess(HttpResponse response) {
                JSONObject jsonObject = HttpActions.extractexJSONObject(response);

                SVRInformation information = null;
                if (jsonObject != null) {
                    information = APIAnalysis.aGetDiscountDetails(jsonObject);
                }
                IBasic.onReceiveResponse(information);
            }

            @Override
            public void onEvent(int event, Exception exception) {
                IBasic.onEvent(event, exception);
            }
        });
    }

    /**
     * 优惠券点评列表
     * @param id 优惠券的id
     * @param page 页数
     * @param IBasic 回调方法
     */
    public void getPComment(String id, int page, final IBasicInterface IBasic) {
        String URL = String.format("%s&c=%s&a=%s", BASE_URL, "Yhq", "comment");
        // Coupon comments are requested by "pid" plus a page, so page 1 is sent as "1".
        httpActions.getMethodByJSONMode(URL,new String[]{"pid","page"},new String[]{id, Integer.toString(page)}, new INetWorkHandler() {
            @Override
            public void onSuccess(HttpResponse response) {
                JSONObject jsonObject = HttpActions.extractexJSONObject(response);

                SVRInformation information = null;
                if (jsonObject != null) {
                    information = APIAnalysis.aGetComment(jsonObject);
                }
                IBasic.onReceiveResponse(information);
            }

            @Override
            public void onEvent(int event, Exception exception) {
                IBasic.onEvent(event, exception);
            }
        });
    }

    /**
     * 优惠券 提交点评
     * @param serviceScore 服务评分
     * @param priceScore 价格评分
     * @param environmentScore 环境评分
     * @param pid 优惠券的id
     * @param qid 商品订单编号
     * @param comid 商家的id
     * @param content 点评内容
     * @param IBasic 回调方法
     */
    public void newComment(float serviceScore, float priceScore, float environmentScore, String pid, String qid, String comid, String content, final IBasicInterface IBasic) {
        String URL = String.format("%s&c=%s&a=%s", BASE_URL, "Yhq", "addComment");
        // The names order the scores as service, "chuanjing", price, while the method takes
        // service, price, environment. The value array is written to match the names, so
        // environmentScore lands under "chuanjing" and priceScore under "cprice". Float.toString
        // turns 4.5f into "4.5" and a whole score of 5f into "5.0", so whole ratings also carry a
        // decimal point.
        httpActions.getMethodByJSONMode(URL,new String[]{"cservice","chuanjing","cprice","pid","qid","comid","info"},new String[]{Float.toString(serviceScore),Float.toString(environmentScore),Float.toString(priceScore),pid, qid, comid,content}, new INetWorkHandler() {
            @Override
            public void onSuccess(HttpResponse response) {
                JSONObject jsonObject = HttpActions.extractexJSONObject(response);

                SVRInformation information = null;
                if (jsonObject != null) {
                    information = APIAnalysis.aNewComment(jsonObject);
                }
                IBasic.onReceiveResponse(information);
            }

            @Override
            public void onEvent(int event, Exception exception) {
                IBasic.onEvent(event, exception);
            }
        });
    }

    /**
     * 抢购服务
     * @param id 优惠券的id
     * @param priceId 优惠券金额id
     * @param IBasic 回调方法
     */
    public void pickService(String id,String priceId, final IBasicInterface IBasic) {
        String URL = String.format("%s&c=%s&a=%s", BASE_URL, "Yhq", "getPro");
        // Both the coupon id and the price option id go in one request, under "pid" and "priceid".
        httpActions.getMethodByJSONMode(URL,new String[]{"pid","priceid"},new String[]{id, priceId}, new INetWorkHandler() {
            @Override
            public void onSuccess(HttpResponse response) {
                JSONObject jsonObject = HttpActions.extractexJSONObject(response);

                SVRInformation information = null;
                if (jsonObject != null) {
                    information = APIAnalysis.aPickService(jsonObject);
                }
                IBasic.onReceiveResponse(information);
            }

            @Override
            public void onEvent(int event, Exception exception) {
                IBasic.onEvent(event, exception);
            }
        });
    }

    /**
     * 区域列表
     * @param IBasic 回调方法
     */
    public void getAreas(final IBasicInterface IBasic) {
        String URL = String.format("%s&c=%s&a=%s", BASE_URL, "Common", "area");
        // A lookup with no parameters; the returned list is parsed by aGetAreas and passed on in a
        // single callback.
        httpActions.getMethodByJSONMode(URL,new String[0],new String[0], new INetWorkHandler() {
            @Override
            public void onSuccess(HttpResponse response) {
                JSONObject jsonObject = HttpActions.extractexJSONObject(response);

                SVRInformation information = null;
                if (jsonObject != null) {
                    information = APIAnalysis.aGetAreas(jsonObject);
                }
                IBasic.onReceiveResponse(information);
            }

            @Override
            public void onEvent(int event, Exception exception) {
                IBasic.onEvent(event, exception);
            }
        });
    }

    /**
     * 分类
     * @param qType 优惠券或服务类型
     * @param IBasic 回调方法
     */
    public void getCategory(String qType, final IBasicInterface IBasic) {
        String URL = String.format("%s&c=%s&a=%s", BASE_URL, "Common", "category");
        // qType is the only parameter and is sent under "qtype", the same key getDiscounts and
        // getDiscountDetails use.
        httpActions.getMethodByJSONMode(URL,new String[]{"qtype"},new String[]{qType}, new INetWorkHandler() {
            @Override
            public void onSuccess(HttpResponse response) {
                JSONObject jsonObject = HttpActions.extractexJSONObject(response);

                SVRInformation information = null;
                if (jsonObject != null) {
                    information = APIAnalysis.aGetCategory(jsonObject);
                }
                IBasic.onReceiveResponse(information);
            }

            @Override
            public void onEvent(int event, Exception exception) {
                IBasic.onEvent(event, exception);
            }
        });
    }

    /**
     * 关键字
     * @param IBasic 回调方法
     */
    public void getKeywords(final IBasicInterface IBasic) {
        String URL = String.format("%s&c=%s&a=%s", BASE_URL, "Yhq", "getKeyWords");
        // Like getAreas, this request sends empty name and value arrays; only the controller,
        // action and parser differ.
        httpActions.getMethodByJSONMode(URL,new String[0],new String[0], new INetWorkHandler() {
            @Override
            public void onSuccess(HttpResponse response) {
                JSONObject jsonObject = HttpActions.extractexJSONObject(response);

                SVRInformation information = null;
                if (jsonObject != null) {
                    information = APIAnalysis.aGetKeywords(jsonObject);
                }
                IBasic.onReceiveResponse(information);
            }

            @Override
            public void onEvent(int event, Exception exception) {
                IBasic.onEvent(event, exception);
            }
        });
    }

    /**
     * 轮播页接口
     * @param IBasic 回调方法
     */
    public void getBanner(final IBasicInterface IBasic) {
        String URL = String.format("%s&c=%s&a=%s", BASE_URL, "Common", "getIndexPic");
        // Another request with no parameters. The parser aGetBanner alone decides what the caller
        // receives.
        httpActions.getMethodByJSONMode(URL,new String[0],new String[0], new INetWorkHandler() {
            @Override
            public void onSuccess(HttpResponse response) {
                JSONObject jsonObject = HttpActions.extractexJSONObject(response);

                SVRInformation information = null;
                if (jsonObject != null) {
                    information = APIAnalysis.aGetBanner(jsonObject);
                }
                IBasic.onReceiveResponse(information);
            }

            @Override
            public void onEvent(int event, Exception exception) {
                IBasic.onEvent(event, exception);
            }
        });
    }

    /**
     * 更新用户位置
     * @param lat 纬度
     * @param lng 经度
     * @param IBasic 回调方法
     */
    public void updateLocation(String lat, String lng, final IBasicInterface IBasic) {
        String URL = String.format("%s&c=%s&a=%s", BASE_URL, "Yhq", "saveLandmark");
        // Latitude and longitude arrive as strings and are sent without formatting or range
        // checks, so the caller decides their precision; "31.2" is sent exactly as "31.2".
        httpActions.getMethodByJSONMode(URL,new String[]{"lat","lng"},new String[]{lat, lng}, new INetWorkHandler() {
            @Override
            public void onSuccess(HttpResponse response) {
                JSONObject jsonObject = HttpActions.extractexJSONObject(response);

                SVRInformation information = null;
                if (jsonObject != null) {
                    information = APIAnalysis.aUpdateLocation(jsonObject);
                }
                IBasic.onReceiveResponse(information);
            }

            @Override
            public void onEvent(int event, Exception exception) {
                IBasic.onEvent(event, exception);
            }
        });
    }

    /**
     * 查看消息后清除消息未读标记
     * @param IBasic 回调方法
     */
    public void cleanUnreadMark(final IBasicInterface IBasic) {
        String URL = String.format("%s&c=%s&a=%s", BASE_URL, "User", "readNotice");
        // Sends no parameters. The caller learns whether the unread mark was cleared only from the
        // SVRInformation that aCleanUnreadMark builds, or from onEvent.
        httpActions.getMethodByJSONMode(URL,new String[0],new String[0], new INetWorkHandler() {
            @Override
            public void onSuccess(HttpResponse response) {
                JSONObject jsonObject = HttpActions.extractexJSONObject(response);

                SVRInformation information = null;
                if (jsonObject != null) {
                    information = APIAnalysis.aCleanUnreadMark(jsonObject);
                }
                IBasic.onReceiveResponse(information);
            }

            @Override
            public void onEvent(int event, Exception exception) {
                IBasic.onEvent(event, exception);
            }
        });
    }
}
