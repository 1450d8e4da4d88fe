#!/bin/sh
# sh tomee.sh start|stop: TomEE 9.0.0 on localhost:8080, unpacked into target/, remote Deployer open.
home=target/apache-tomee-webprofile-9.0.0
[ -d $home ] || mvn -q dependency:unpack -Dartifact=org.apache.tomee:apache-tomee:9.0.0:zip:webprofile -DoutputDirectory=target || exit 1
JAVA_OPTS="-Dtomee.remote.support=true -Dopenejb.system.apps=true -Dtomee.serialization.class.blacklist=-" sh $home/bin/catalina.sh "$1" || exit 1
[ "$1" = start ] || exit 0
for i in $(seq 60); do curl -so /dev/null localhost:8080/tomee/ejb && exit 0; sleep 1; done
exit 1
