/*
 * Checks a submitted user id and password against the single account held in AMPropService and, on
 * success, marks the session as logged in. makeJson answers each attempt with a JSON object
 * holding a login flag and a Korean message. The message covers a missing id, a missing password,
 * a wrong id, a wrong password or success. The stored password is decrypted with EncryptUtils
 * before the comparison.
 */
package com.brametix.web.rpc.service;

import com.brametix.config.AMPropService;
import com.brametix.config.PropType;
import com.brametix.util.Utils;
import com.brametix.util.crypto.EncryptUtils;
import com.brametix.web.util.ParamUtils;
import com.google.gson.JsonObject;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

public class LoginRPC extends RPCService {
    public LoginRPC(HttpServletRequest request, HttpServletResponse response) {
        super(request, response);
    }

    @Override
    protected String makeJson() {
        JsonObject jsonObject = new JsonObject();
        String userID = ParamUtils.getParam(request, "user_id").trim();
        String passwd = ParamUtils.getParam(request, "password").trim();

        if(Utils.isEmpty(userID)){
            jsonObject.addProperty("login", false);
            jsonObject.addProperty("msg", "아이디를 입력하세요.");
            return gson.toJson(jsonObject);
        } else if(Utils.isEmpty(passwd)){
            jsonObject.addProperty("login", false);
            jsonObject.addProperty("msg", "패스워드를 입력하세요.");
            return gson.toJson(jsonObject);
        }

        String dbUserId = AMPropService.getInstance().getString(PropType.User_ID);
        String dbUserPass = AMPropService.getInstance().getString(PropType.User_Pass);
        // If decryption throws, the error is printed and the stored value is compared as it is.
        if(Utils.isNotEmpty(dbUserPass)){
            try {
                dbUserPass = EncryptUtils.decrypt(dbUserPass);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The id is checked first, case-sensitively, so a wrong id is reported without the
        // password being looked at.
        if(!userID.equals(dbUserId)){
            jsonObject.addProperty("login", false);
            jsonObject.addProperty("msg", "아이디가 일치하지 않습니다.");
            return gson.toJson(jsonObject);
        } else {
            if(!passwd.equals(dbUserPass)){
                jsonObject.addProperty("login", false);
                jsonObject.addProperty("msg", "패스워드가 일치하지 않습니다.");
                return gson.toJson(jsonObject);
            }
        }

        // The session is created only after both checks pass, so a failed attempt leaves no
        // loginUser attribute. Its id is renewed at login, so an id known before login is no use.
        HttpSession session = request.getSession();
        request.changeSessionId();
        // The attribute holds the configured id, which at this point equals the submitted one.
        session.setAttribute("loginUser", dbUserId);

        jsonObject.addProperty("login", true);
        jsonObject.addProperty("msg", "로그인 성공");
        return gson.toJson(jsonObject);
    }
}
