#!/usr/bin/env bash
# Build step (generate-sources): AAR classes onto the class path, aapt's R and resources.ap_,
# and the TLS keystore of the stand-in server. Args: framework-res.apk, android-all jar.
set -e
FRAMEWORK="$1"; ANDROID_JAR="$2"
T=target
mkdir -p $T/classes $T/generated-sources/r $T/aar
RES="-S src/main/res"
PKGS="com.easemob.luckymoneylibrary:com.hyphenate.easeui"
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
  if [[ $name == androidx.test.monitor-* ]]; then
    cp "$dir/classes.jar" $T/aar/monitor-classes.jar
    continue
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES="$RES -S $dir/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
done
rm -rf $T/generated-sources/r/*
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $RES -I "$FRAMEWORK" \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$PKGS"
# R's ids are compiled into every class that uses them: when R changes, everything is compiled anew
SUM=$(cat $(find $T/generated-sources/r -name R.java | sort) | md5sum)
if [ "$SUM" != "$(cat $T/r.md5 2>/dev/null)" ]; then
  rm -rf $T/classes $T/test-classes; mkdir -p $T/classes
  echo "$SUM" > $T/r.md5
fi
for jar in $T/aar/*/classes.jar; do
  [[ $jar == */androidx.test.monitor-* ]] && continue
  # exit 11: a jar that holds nothing but META-INF
  unzip -q -o "$jar" -d $T/classes -x 'META-INF/*' || [ $? -eq 11 ]
done
javac -nowarn -encoding UTF-8 --release 17 -cp "$ANDROID_JAR" -d $T/classes $(find $T/generated-sources/r -name R.java)

# the stand-in server's certificate, naming every host in stubs/hosts
if [ ! -f $T/stubs.jks ] || [ stubs/hosts -nt $T/stubs.jks ]; then
  rm -f $T/stubs.jks
  SAN=$(awk '!/^#/ && NF>1 {for (i=2;i<=NF;i++) printf "%sdns:%s", (n++ ? "," : ""), $i}' stubs/hosts)
  keytool -genkeypair -keystore $T/stubs.jks -storepass stubpass -keypass stubpass -alias stubs \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost -ext "SAN=$SAN" >/dev/null 2>&1
fi
