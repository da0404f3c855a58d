/*
 * Mutable record for one evaluation form option, holding the option's name, its evaluation text
 * and the value chosen for it, all as strings.
 */
package cheng.lnappofgd.bean;

public class OnekeyBean {
	private String id;//选项的name
	private String text;//评估内容
	private String value;//选中的值

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
