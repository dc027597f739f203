/*
 * Opens a file path from the request with its default program, and only for a local client. It
 * does this by running rundll32 with the url.dll file protocol handler.
 */
package com.brametix.web.servlet.commands.internal;

import com.brametix.web.servlet.commands.CmdActionType;
import com.brametix.web.servlet.commands.WebCommand;
import com.brametix.web.util.AMWebUtil;
import com.brametix.web.util.ParamUtils;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.net.URLDecoder;

public class FileOpenCommand extends WebCommand {

	public FileOpenCommand(CmdActionType type) {
		super(type);

	}

	@Override
	public void parseRequest(HttpServletRequest request) {
		
		boolean isLocal = AMWebUtil.isLocalClient(request);
		
		if(isLocal) {
			try {
				String filePath = ParamUtils.getParam(request, "filePath");
				// The path arrives URL-encoded; decoding turns plus signs into spaces even in a
				// path that was never encoded.
				filePath = URLDecoder.decode(filePath, "UTF-8");
	            Runtime.getRuntime().exec(new String[] { "rundll32", "url.dll,FileProtocolHandler", filePath });
	            
				

			}catch(IOException e) {
				e.printStackTrace();
			}
		}
		
		

	}
}
