package sd;

/**
 * A tab of the main screen.
 */
public class TransferFragment extends BaseFragment {
}
