package standin;

public class SocialBackend {
    public SocialBackend(StandInServer server) {
    }
}
