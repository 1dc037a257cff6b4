/*
 * Background thread that runs one page of a server user search for SActSearch and returns the
 * matches through its handler. When refresh is true, the query is rebuilt from the activity's
 * filter fields into "Key=value" pieces, or a single Allfields piece. It is then UTF-8 encoded
 * with ByteEncoder and stored back in queryText. When refresh is false, the stored queryText is
 * sent again with the current page number. Each returned entry becomes a Contact with nickname,
 * index letter, head image and a highlight field, and the list is posted as message 1000. It sends
 * 1003 at the start and 1005 in finally, so 1005 follows every run, including failed ones.
 */
package cn.com.evteria.walitalk.act;

import android.os.Message;
import android.text.TextUtils;

import cn.com.evteria.common.utils.ByteEncoder;
import cn.com.evteria.common.utils.Chinese2Pinyin;
import cn.com.evteria.common.utils.TaskQueues;
import cn.com.evteria.walitalk.service.TalkService;
import unnamed.ApiCall;
import unnamed.ApiResponse;
import unnamed.Contact;
import unnamed.AppLog;
import unnamed.MessageRequest;
import unnamed.RequestParam;
import unnamed.UserPrefs;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

class SearchLoadThread extends Thread {
    final SActSearch owner;
    final boolean refresh;

    SearchLoadThread(SActSearch activity, boolean isRefresh) {
        owner = activity;
        refresh = isRefresh;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        try {
            owner.handler.sendEmptyMessage(1003);
            // Head downloads still queued from an earlier search are cancelled before this run
            // queues its own under the same name.
            TaskQueues.cancelTask("search_head_download");

            if (refresh) {
                // A non-empty allFields replaces every other filter; the individual fields are
                // read only when it is empty.
                if (TextUtils.isEmpty(owner.allFields)) {
                    if (!TextUtils.isEmpty(owner.nickname)) {
                        // Each filter field is overwritten in place with its key prefix, so after
                        // a refresh the owner's fields hold the prefixed text.
                        owner.nickname = "NickName=" + owner.nickname;
                        // The first present field starts queryText, and later pieces go to
                        // owner.concat with a leading "&". For example, nickname "li" and phone
                        // "138" give queryText "NickName=li" and then concat("&MsisdnSuffix=138").
                        // If queryText is already non-null on entry, even the first piece goes to
                        // concat.
                        owner.queryText = owner.nickname;
                    }
                    if (!TextUtils.isEmpty(owner.phone)) {
                        owner.phone = "MsisdnSuffix=" + owner.phone;
                        if (owner.queryText == null) {
                            owner.queryText = owner.phone;
                        } else {
                            owner.concat("&" + owner.phone);
                        }
                    }
                    if (!TextUtils.isEmpty(owner.sex)) {
                        owner.sex = "Sex=" + owner.sex;
                        if (owner.queryText == null) {
                            owner.queryText = owner.sex;
                        } else {
                            owner.concat("&" +  owner.sex);
                        }
                    }
                    if (!TextUtils.isEmpty(owner.star)) {
                        owner.star = "StarSign=" + owner.star;
                        if (owner.queryText == null) {
                            owner.queryText = owner.star;
                        } else {
                            owner.concat("&" + owner.star);
                        }
                    }
                    if (!TextUtils.isEmpty(owner.age)) {
                        owner.age = "Age=" + owner.age;
                        if (owner.queryText == null) {
                            owner.queryText = owner.age;
                        } else {
                            owner.concat("&" + owner.age);
                        }
                    }
                    if (!TextUtils.isEmpty(owner.school)) {
                        owner.school = "School=" + owner.school;
                        if (owner.queryText == null) {
                            owner.queryText = owner.school;
                        } else {
                            owner.concat("&" + owner.school);
                        }

                    }
                    if (!TextUtils.isEmpty(owner.company)) {
                        owner.company = "Company=" + owner.company;
                        if (owner.queryText == null) {
                            owner.queryText = owner.company;
                        } else {
                            owner.concat("&" + owner.company);
                        }
                    }
                    if (!TextUtils.isEmpty(owner.hobby)) {
                        owner.hobby = "Hobby=" + owner.hobby;
                        if (owner.queryText == null) {
                            owner.queryText = owner.hobby;
                        } else {
                            owner.concat("&" + owner.hobby);
                        }
                    }
                    if (!TextUtils.isEmpty(owner.online)) {
                        owner.online = "Onstat=" + owner.online;
                        if (owner.queryText == null) {
                            owner.queryText = owner.online;
                        } else if ("online".equals(owner.queryText)) {
                            owner.queryText = owner.online;
                        } else {
                            owner.concat("&" + owner.online);
                        }
                    }
                } else {
                    owner.queryText = "Allfields=" + owner.allFields;
                }

                try {
                    // The charset name is UTF-8, which every Java platform must support, so the
                    // catch branch leaves queryText unencoded only in theory.
                    owner.queryText = ByteEncoder.encode(owner.queryText.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            // Request type 9 asks for page owner.page with 15 entries per page.
            MessageRequest mr = new MessageRequest(owner, UserPrefs.getInstance(), 9);
            mr.addExtra(new RequestParam("QueryCondition", owner.queryText));
            mr.addExtra(new RequestParam("NextPageNum", String.valueOf(owner.page)));
            mr.addExtra(new RequestParam("FNumPerPage", "15"));
            ApiResponse response = new ApiCall(owner, null, mr).execute();
            if (response != null && response.getResultCode() == 0) {
                RequestParam item;
                item = response.findParam(null, "TotalNum");
                // TotalNum and CurrentPageNum are parsed as integers. A missing param or
                // non-numeric text throws, is caught below, and ends the run with only 1005.
                // owner.page takes the page number the server reports.
                owner.resultCount = Integer.parseInt(item.getValue());

                item = response.findParam(null, "CurrentPageNum");
                owner.page = Integer.parseInt(item.getValue());

                Contact cs = null;

                RequestParam empItem = null;
                cs = new Contact();

                String uid = null, nike = null, mn = null, pro = null, imgHead = null,
                        mail = null, school = null, hobby = null, sex = null, com = null, mark = null,
                        birth = null;
                ArrayList<Contact> matchedList = new ArrayList<>();
                RequestParam friendlist = response.findParam(null, "FriendList");
                // With no FriendList, a toast is shown on the UI thread and the run ends. No 1000
                // is sent, but finally still sends 1005.
                if (friendlist == null) {
                    // no result
                    owner.runOnUiThread(new ActivityToastRunnable(this));
                    return;
                }

                int count = friendlist.getChildCount();
                for (int i = 0; i < count; i++) {
                    cs = new Contact();
                    empItem = friendlist.getChild(i);

                    uid = empItem.getChildValue("UID");

                    nike = empItem.getChildValue("NickName");

                    mn = empItem.getChildValue("Msisdn");

                    pro = empItem.getChildValue("Region");

                    imgHead = empItem.getChildValue("Head");

                    mail = empItem.getChildValue("Email");

                    school = empItem.getChildValue("School");

                    hobby = empItem.getChildValue("Hobby");

                    sex = empItem.getChildValue("Sex");

                    com = empItem.getChildValue("Company");

                    mark = empItem.getChildValue("Signature");

                    birth = empItem.getChildValue("Birthday");

                    // A null or empty nickname becomes "" before unescaping, so the later length
                    // and contains checks never see null.
                    if (TextUtils.isEmpty(nike)) {
                        nike = "";
                    }

                    nike = TalkService.getInstance().unescape(nike);

                    if (uid != null) {
                        cs.setUid(uid);
                    }// end if

                    cs.setNickname(nike);

                    // Contacts with an empty nickname are indexed under "#". Otherwise the index
                    // letter is the first letter of the nickname's pinyin.
                    String letter = "#";
                    if (nike.length() > 0) {
                        String py = Chinese2Pinyin.hz2py(nike, 0, 0, 1,
                                1);
                        letter = Chinese2Pinyin.getFirstLetter(py);
                    }

                    cs.setLetter(letter);

                    if (imgHead != null) {
                        // The raw template is kept in headTemplate. In the copy used for the file
                        // and URL, both placeholders become the avatar size: with size 80,
                        // "${weight}x${height}" becomes "80x80".
                        cs.setHeadTemplate(imgHead);
                        int headsize = TalkService
                                .getAvatarSize(TalkService.getInstance());
                        imgHead = imgHead.replace("${weight}",
                                String.valueOf(headsize));
                        imgHead = imgHead.replace("${height}",
                                String.valueOf(headsize));

                        File phFile = TalkService.buildAvatarFile(uid, imgHead);

                        // A local file found for this uid and URL, or an empty URL, leads to the
                        // local path being used. Otherwise a HeadDownloadTask is queued on the
                        // queue cancelled at the start of the next run.
                        if (!phFile.exists() && !TextUtils.isEmpty(imgHead)) {
                            TaskQueues.submitTask(
                                    "search_head_download",
                                    owner.new HeadDownloadTask(
                                            imgHead, uid), 5);
                        } else {
                            cs.setHeadPath(phFile.getAbsolutePath());
                        }// end if

                        cs.setHeadUrl(imgHead);
                    }// end if

                    if (mark != null) {
                        cs.setSignature(TalkService.getInstance().unescape(mark));
                    }// end if

                    if (mail != null) {
                        cs.setEmail(TalkService.getInstance().unescape(mail));
                    }// end if

                    if (school != null) {
                        school = TalkService.getInstance().unescape(school);
                        cs.setSchool(school);
                        // Text containing "</b>" carries the server's match marking. School is
                        // checked first, and company and hobby only fill the highlight while it is
                        // still empty.
                        if (school.contains("</b>")) {
                            cs.setHighlight(school);
                        }
                    }// end if

                    if (com != null) {
                        com = TalkService.getInstance().unescape(com);
                        cs.setCompany(com);
                        if (cs.getHighlight() == null) {
                            if (com.contains("</b>")) {
                                cs.setHighlight(com);
                            }
                        }
                    }// end if

                    if (pro != null) {
                        cs.setRegion(pro);
                        // When the nickname carries the mark, region becomes the highlight even if
                        // school or company set it already. Otherwise region is used only when
                        // nothing is set yet and it carries the mark itself.
                        if (nike.contains("</b>")) {
                            cs.setHighlight(pro);
                        } else if (cs.getHighlight() == null) {
                            if (pro.contains("</b>")) {
                                cs.setHighlight(pro);
                            }
                        }
                    }// end if

                    if (hobby != null) {
                        hobby = TalkService.getInstance().unescape(hobby);
                        cs.setHobby(hobby);
                        if (cs.getHighlight() == null) {
                            if (hobby.contains("</b>")) {
                                cs.setHighlight(hobby);
                            }
                        }
                    }// end if

                    if (mn != null) {
                        cs.setMsisdn(mn);
                        // A contact with a phone number and no highlight yet gets the region as
                        // its highlight, which may be null.
                        if (cs.getHighlight() == null) {
                            cs.setHighlight(pro);
                        }
                    }// end if

                    if (sex != null) {
                        cs.setSex(sex);
                    }

                    if (birth != null) {
                        cs.setBirthday(birth);
                    }

                    AppLog.debug("Nike=" + cs.getNickname() + "  Sex="
                            + cs.getSex());

                    matchedList.add(cs);
                }// end for;

                // Each run posts a new ArrayList as the obj of message 1000. The list is empty
                // when FriendList has no children.
                Message msg = owner.handler.obtainMessage(
                        1000, matchedList);
                owner.handler.sendMessage(msg);


            } else {
                // A null response or a non-zero result code shows the network error toast on the
                // UI thread.
                owner.runOnUiThread(new NetworkErrorToastRunnable(this));
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed; the finally block still sends 1005.
            e.printStackTrace();
        } finally {
            owner.handler.sendEmptyMessage(1005);
        }
    }// end run

}// end class
