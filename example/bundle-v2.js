// A new version of the app's JavaScript bundle, for example/update.txt.
var version = "v2";
console.log("running " + version);
