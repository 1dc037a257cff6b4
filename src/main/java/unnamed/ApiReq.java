package unnamed;

/**
 * A parsed API reply: &lt;Response&gt; with Status (0 = handled), Code/ResultCode (0 ok, 1 failed,
 * 5170 newer version), ErrMsg, and the answer's elements under Data.
 */
public class ApiReq {
	protected final RequestParam root;

	public ApiReq(RequestParam root) {
		this.root = root;
	}

	private int number(String name) {
		try {
			return Integer.parseInt(root.getString(name).trim());
		} catch (Exception e) {
			return -1;
		}
	}

	public int getStatus() {
		return number("Status");
	}

	public int getCode() {
		return number("Code");
	}

	public int getResultCode() {
		return number("ResultCode");
	}

	public String getErrMsg() {
		return root.getString("ErrMsg");
	}

	public String getErrorMessage() {
		return getErrMsg();
	}

	public RequestParam getData() {
		return root.getChild("Data");
	}

	public RequestParam getBody() {
		return getData();
	}

	/** The first element of the reply with this name, or null; scope is unused (always null). */
	public RequestParam findParam(Object scope, String name) {
		return root.find(name);
	}

	public RequestParam getParam(Object scope, String name) {
		return findParam(scope, name);
	}

	public RequestParam getElement(Object scope, String name) {
		return findParam(scope, name);
	}
}
