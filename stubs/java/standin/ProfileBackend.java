package standin;

public class ProfileBackend {
    public ProfileBackend(StandInServer server) {
    }
}
