package com.brametix.model.rule;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 품번(partNo) 규칙: 파일 이름에서 품번/CD 번호를 찾고, 성인물 품번을 "ABC-123" 형태로 맞춘다.
 */
public class PartNoManager {
	private static final PartNoManager instance = new PartNoManager();
	/** 영문 2~6자 + 구분자(-, _, 공백 또는 없음) + 숫자 2~5자리 */
	private static final Pattern PART_NO = Pattern.compile("(?i)(?<![A-Z])(\\d{0,3}[A-Z]{2,6})[-_ ]?(\\d{2,5})(?!\\d)");
	/** CD1, cd-2, part3, disc 1, pt2 ... */
	private static final Pattern CD_NO = Pattern.compile("(?i)(?:cd|part|disc|disk|pt)[-_ .]?(\\d{1,2})(?!\\d)");

	public static PartNoManager getInstance() {
		return instance;
	}

	/** 파일 이름의 CD/파트 번호 ("CD1"), 없으면 "" */
	public static String getCDNoStr(String fileName) {
		if (fileName == null)
			return "";
		Matcher m = CD_NO.matcher(fileName);
		return m.find() ? "CD" + Integer.parseInt(m.group(1)) : "";
	}

	/** 파일 이름에서 품번 ("ABC-123"), 없으면 "" */
	public String getPartNoFromFileName(String fileName) {
		if (fileName == null)
			return "";
		String name = fileName.replaceAll("\\.[^.]*$", "");
		Matcher cd = CD_NO.matcher(name);
		if (cd.find())
			name = name.substring(0, cd.start()) + name.substring(cd.end());
		Matcher m = PART_NO.matcher(name);
		return m.find() ? m.group(1).toUpperCase(Locale.ROOT) + "-" + m.group(2) : "";
	}

	/**
	 * 성인물 품번 정리: 대문자 "ABC-123" 형태로 맞추고, 무수정(Uncensored 등) 그룹은 숫자-숫자 품번을 그대로 둔다.
	 */
	public String getAdultPartNo(String mediaGroup, String partNo) {
		if (partNo == null || partNo.isBlank())
			return partNo;
		String value = partNo.trim();
		if (mediaGroup != null && mediaGroup.toLowerCase(Locale.ROOT).startsWith("uncensored")
				&& value.matches("\\d+[-_]\\d+"))
			return value.replace('_', '-');
		Matcher m = PART_NO.matcher(value);
		return m.find() ? m.group(1).toUpperCase(Locale.ROOT) + "-" + m.group(2) : value.toUpperCase(Locale.ROOT);
	}
}
