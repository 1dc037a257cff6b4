package unnamed;

/**
 * What ApiCall.execute returns; the same reply as ApiReq.
 */
public class ApiResponse extends ApiReq {
	public ApiResponse(RequestParam root) {
		super(root);
	}
}
