package android.ext;

public class Config {
}
